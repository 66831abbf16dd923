/*
 * Live wallpaper service that supplies a ToyStoryScene renderer and a TiltEngine, and turns point
 * and smash-score updates into status-bar notifications. onCreate loads the character and bundle
 * name arrays, creates the WallpaperStore and registers this service with it. setFrame posts an
 * unlock notification when the points first reach the threshold of a bundle holding a character
 * missing from the list kept by setItems. setIndex posts a smash notification once the score
 * reaches 10. Neither fires on its first call or while the last setLooping passed false.
 */
package disney.toystorywp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import disney.toystorywp_goo.R;

import valrarix._engine30.AppResources;
import valrarix._engine30.GLRenderer;
import valrarix._engine30.LiveWallpaper;
import valrarix._engine30.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WallpaperService extends LiveWallpaper implements ValueSink{
	/** Source of point updates; also remembers whether the smash-it notification was shown. */
	protected WallpaperStore smashIt = null;
	
	/** Points from the latest update. */
	protected int lastPoints = 0;
	/** Smash score from the latest update. */
	protected int smashScore = 0;
	
	/** The names of character unlock values. */
	protected String[] characterValues = null;
	/** Names of all the character bundles. */
	protected String[] characterBundles = null;
	/** The list of items already purchased. */
	protected ArrayList purchasedItems = new ArrayList();
	/** Set through setLooping; notifications are only shown while true. */
	protected boolean active = true;
	/** Flag to catch first points update. */
	protected boolean firstPointsUpdate = true;
	/** Flag to catch first smash update. */
	protected boolean firstSmash = true;
	
	@Override
	protected GLRenderer createRenderer() {
		return this.createBehavior();
	}
	
	protected ToyStoryScene createBehavior() {
		ToyStoryScene result = new ToyStoryScene(this);
		return result;
	}

	@Override
	public void setFrame(int value) {
		// The first call only records a baseline, and later calls need a rise: going from 480 to
		// 520 is checked, while 520 to 520 or 520 to 400 is not.
		if (this.firstPointsUpdate == false && value > this.lastPoints && this.active) {
			boolean uiNeeded = false;
			boolean bundleEnabled;
			
			// Both arrays stay null until onCreate fills them, and in that case no notification is
			// possible.
			if (this.characterValues != null && this.characterBundles != null) {
				for (int v = 0; v < this.characterValues.length; v++) {
					String charId = this.characterValues[v];
					bundleEnabled = false;
					
					Iterator i = this.purchasedItems.iterator();
					while (i.hasNext()) {
						String purchaseId = (String)i.next();
						if (Utility.stringsEqual(purchaseId, charId)) {
							bundleEnabled = true;
							break;
						}
					}
					
					//Only characters not yet purchased can trigger the notification.
					if (bundleEnabled == false) {
						for (int b = 0; b < this.characterBundles.length; b++) {
							String bundleName = this.characterBundles[b];
							int pointsNeeded = AppResources.getIntegerByName("bundle_points_" + bundleName);
							
							// A negative threshold causes the bundle to be skipped.
							if (pointsNeeded >= 0) {
								String[] bundledChars = AppResources.getStringArrayByName("array_characterbundle_" + bundleName);
								bundleEnabled = false;
								for (int bc = 0; bc < bundledChars.length; bc++) {
									if (Utility.stringsEqual(bundledChars[bc], charId)) {
										bundleEnabled = true;
										break;
									}
								}
								
								// Only a rise across the threshold qualifies: with a threshold of
								// 500, a rise from 499 to 500 does, and one from 500 to 510 does not.
								if (bundleEnabled && value >= pointsNeeded && this.lastPoints < pointsNeeded) {
									uiNeeded = true;
									break;
								}
							}
						}
					}
					
					// The search stops at the first qualifying character, so one update posts at
					// most one notification.
					if (uiNeeded) {
						break;
					}
				}
			}
			
			if (uiNeeded) {
				// Both notifications use id 0, so posting one replaces whichever of the two is
				// still showing.
				NotificationManager nManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
				Resources r = this.getResources();
				String notificationText = r.getString(R.string.market_upsell_notification_title);
				String tickerText = r.getString(R.string.market_upsell_notification_text);
				Notification notification = new Notification(R.drawable.icon, notificationText, System.currentTimeMillis());
	            
				Intent notificationIntent = new Intent(this, WallpaperSettings.class);
				// WallpaperSettings.onCreate reads this extra and opens the unlock activity.
				notificationIntent.putExtra("launch_unlock_activity", true);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
				notification.setLatestEventInfo(this, notificationText, tickerText, contentIntent);
				nManager.notify(0, notification);
			}
		}
		
		// These are stored even when nothing is posted, so the next update is compared against
		// this value.
		this.firstPointsUpdate = false;
		this.lastPoints = value;
	}

	@Override
	public void setAnimName(String value) {}

	@Override
	public void setItems(List value) {
		// The whole list is replaced on each call, and a null value leaves it empty.
		this.purchasedItems.clear();
		if (value != null) {
			Iterator i = value.iterator();
			while (i.hasNext()) {
				this.purchasedItems.add((String)i.next());
			}
		}
	}

	@Override
	public void setVisible(boolean value) {}

	@Override
	public void setIndex(int value) {
		// As with points, the first call only records the score; a later call with a value of 10
		// or more can notify, and one with 9 cannot.
		if (this.firstSmash == false && this.active) {
			if (this.smashIt.isSoldierNotificationDisplayed() == false && value >= 10) {
				// The store's flag is set before posting, so while it reports true no further
				// smash notification is posted.
				this.smashIt.setSoldierNotified(true);
				NotificationManager nManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
				Resources r = this.getResources();
				String notificationText = r.getString(R.string.ts_smash_it_notification_title);
				String tickerText = r.getString(R.string.ts_smash_it_notification_text);
				Notification notification = new Notification(R.drawable.icon, notificationText, System.currentTimeMillis());
				
				Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
				notificationIntent.setData(Uri.parse(this.getString(R.string.pref_toystorysmashit_link)));
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				notification.setLatestEventInfo(this, notificationText, tickerText, contentIntent);
				nManager.notify(0, notification);
			}
		}
		
		this.firstSmash = false;
		this.smashScore = value;
	}

	@Override
	public void setEntries(List value) {}

	@Override
	public void setLooping(boolean value) {
		this.active = value;
	}

	@Override
	public void setFlipped(boolean value) {}

	@Override
	public Engine onCreateEngine() {
		return new TiltEngine(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The arrays are loaded before the store is created and this service is registered with
		// it, so setFrame has them when updates begin.
		this.characterValues = AppResources.getResources().getStringArray(R.array.array_charactervalues);
		this.characterBundles = AppResources.getResources().getStringArray(R.array.array_characterbundles);
		this.smashIt = new WallpaperStore(this);
		this.smashIt.addPointsListener(this);
	}
}
