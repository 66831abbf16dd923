/*
 * Billing receiver that gives its BillingReceiver base class DisneyMarketService as the service
 * class, along with this app's package name.
 */
package disney.toystorywp.market;

import valrarix.billing.BillingReceiver;

public class DisneyMarketReceiver extends BillingReceiver {
	public DisneyMarketReceiver() {
		super();
	}

	@Override
	protected Class getServiceClass() {
		return DisneyMarketService.class;
	}

	@Override
	protected String getAppPackage() {
		return "disney.toystorywp_goo";
	}
}
