/*
 * Billing service that supplies its BillingService base class, through overrides, with this app's
 * package, the preferences file name and the key string from getPublicKey.
 */
package disney.toystorywp.market;

import valrarix.billing.BillingService;

public class DisneyMarketService extends BillingService {
	public DisneyMarketService() {
		super();
	}

	@Override
	protected String getAppPackage() {
		return "disney.toystorywp_goo";
	}

	@Override
	protected String getPreferencesName() {
		return "WallpaperPrefs";
	}

	@Override
	protected String getPublicKey() {
		return "BASE64_PUBLIC_KEY_PLACEHOLDER";
	}
}
