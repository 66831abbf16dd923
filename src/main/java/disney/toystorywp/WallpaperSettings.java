/*
 * Settings screen whose preferences are read from and written to the shared preferences file
 * "WallpaperPrefs", with a click listener on "pref_unlocked" that opens a market link. When
 * started from the unlock notification it opens DisneyMarketActivity once. launchedUnlock is kept
 * in the saved instance state, so a recreated activity does not open the unlock screen again.
 */
package disney.toystorywp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import disney.toystorywp.market.DisneyMarketActivity;
import disney.toystorywp_goo.R;

import valrarix._engine30.ImagePreferenceActivity;

public class WallpaperSettings extends ImagePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	protected boolean launchedUnlock = false;
	
	/**
	 * Get the shared preferences that all of the preferences are stored under.
	 * 
	 * @return All preferences are stored here, regardless of preference screen.
	 */
	protected SharedPreferences getWallpaperPrefs() {
		return this.getSharedPreferences("WallpaperPrefs", SdkCompat.sharedPrefsMode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PreferenceManager manager = this.getPreferenceManager();
		// The preference screen then uses the same file that getWallpaperPrefs returns, and the
		// change listener registered below is attached to that file.
		manager.setSharedPreferencesName("WallpaperPrefs");
		this.addPreferencesFromResource(R.xml.settings);
		this.getWallpaperPrefs().registerOnSharedPreferenceChangeListener(this);
		
		Preference unlocker = manager.findPreference("pref_unlocked");
		unlocker.setOnPreferenceClickListener(new MarketLinkClickListener(this));
		
		if (savedInstanceState != null) {
			// A recreated activity takes back the flag saved by onSaveInstanceState, while a fresh
			// start keeps false.
			this.launchedUnlock = savedInstanceState.getBoolean("save_launched_unlock_activity", false);
		}

		Intent startupIntent = this.getIntent();
		// The unlock activity starts only when the intent carries the extra and it has not yet
		// been launched, and the flag is set before starting it.
		if (startupIntent != null && startupIntent.getBooleanExtra("launch_unlock_activity", false) && this.launchedUnlock == false) {
			this.launchedUnlock = true;
			Intent unlockActivity = new Intent(this, DisneyMarketActivity.class); 
			startActivity(unlockActivity);
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle savedState) {
    	super.onSaveInstanceState(savedState);
    	savedState.putBoolean("save_launched_unlock_activity", this.launchedUnlock);
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {}
}
