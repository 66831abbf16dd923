/*
 * Handles a click on a settings preference by starting DisneyMarketActivity, using the
 * WallpaperSettings screen as the launching context.
 */
package disney.toystorywp;

import android.content.Intent;
import android.preference.Preference;

import disney.toystorywp.market.DisneyMarketActivity;

class MarketLinkClickListener implements Preference.OnPreferenceClickListener
{
	final WallpaperSettings settings;

	/**
	 * Creates a MarketLinkClickListener.
	 */
	MarketLinkClickListener(WallpaperSettings owner) {
		this.settings = owner;
	}
	
	/**
	 * Launches the market activity.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(settings, DisneyMarketActivity.class);
		settings.startActivity(intent);

		// True tells the preference framework that the click was handled.
		return true;
	}
}
