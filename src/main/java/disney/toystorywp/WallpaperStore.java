/*
 * Persistent game state in the "WallpaperPrefs" shared preferences. Points and the unlocked list
 * are encrypted with AesHexCodec, keyed by a random UUID that the first construction stores, while
 * other values are kept in plain form. The store registers itself for preference changes, maps
 * each known key to one setter on every ValueSink, then forwards every change to the forward
 * listeners. Each write commits at once, which raises that notification.
 */
package disney.toystorywp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import valrarix._engine30.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class WallpaperStore implements OnSharedPreferenceChangeListener {

	final Context context;
	
	
	/**
	 * Holds OnSharedPreferenceChangeListener entries, while pointsListeners holds ValueSink
	 * entries; the add methods keep null and duplicates out of both.
	 */
	private ArrayList forwardListeners = new ArrayList();
	private ArrayList pointsListeners = new ArrayList();
	
	public WallpaperStore(Context context) {
		this.context = context.getApplicationContext();
		
		SharedPreferences prefs = prefs();
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		String id = prefs.getString("pref_installation_id", "");
		// Only a construction that finds no stored id writes one; later ones reuse it, so earlier
		// encrypted values stay readable.
		if (id.contentEquals("")) {
			String installationId = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pref_installation_id", installationId);
			editor.commit();
		}
		
	}
	
	private SharedPreferences prefs() {
		// Looked up on each call rather than cached.
		return this.context.getSharedPreferences("WallpaperPrefs",  SdkCompat.sharedPrefsMode);
	}
	
	public int getPoints() {
		SharedPreferences prefs = prefs();
		String installationId = prefs.getString("pref_installation_id", "");
		
		String encryptedPoints = prefs.getString("pref_points", "");
		
		int points = 0;
		// A missing value, a failed decryption or non-numeric text all yield 0.
		if (!encryptedPoints.contentEquals("")) {
			try {
				String ss = AesHexCodec.decryptFromHex(installationId, encryptedPoints);
				points = Integer.parseInt(ss);
			} catch (Exception ignored) {
				
			}
		}
		
		return points;
	}
	
	public void setPoints(int points) {
		SharedPreferences prefs = prefs();
		String installationId = prefs.getString("pref_installation_id", "");
		
		// With no installation id nothing is stored, and a failed encryption returns without
		// writing, so the old value stays.
		if (!installationId.contentEquals("")) {
			String encryptedPoints;
			try {
				encryptedPoints = AesHexCodec.encryptToHex(installationId, String.valueOf(points));
			} catch (Exception e) {
				return;
			}
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pref_points", encryptedPoints);			
			// A committed change raises onSharedPreferenceChanged for "pref_points", which passes
			// the new total to every sink's setFrame.
			editor.commit();
			
		}
	}
	
	public void addPoints(int points) {
		int currentPoints = getPoints();
		// Negative amounts are ignored, but the total is still written back: 40 plus 15 stores 55,
		// while 40 plus -5 stores 40 again.
		if (points >= 0) {
			currentPoints += points;
		}
		
		setPoints(currentPoints);
	}
	
	public List getUnlocked() {
		SharedPreferences prefs = prefs();
		String installationId = prefs.getString("pref_installation_id", "");
		
		String encryptedList = prefs.getString("pref_unlocked", "");
		
		String d = "";
		if (!encryptedList.contentEquals("")) {
			try {
				// Uses the same installation id that setUnlocked encrypts with; if decryption
				// fails, d stays the empty string.
				String ss = AesHexCodec.decryptFromHex(installationId, encryptedList);
				d = ss;
			} catch (Exception ignored) {
				
			}
		}
						
		List result;
		if (!Utility.isEmpty(d)) {
			// Arrays.asList gives a fixed-size list, while the empty case gives a growable
			// ArrayList; for example, "a,b" reads back as ["a", "b"].
			result = Arrays.asList(d.split(","));
		} else {
			result = new ArrayList();
		}
		
		return result;
	}
	
	public void setUnlocked(List ss) {
		SharedPreferences prefs = prefs();		
		String installationId = prefs.getString("pref_installation_id", "");
		
		if (!installationId.contentEquals("")) {
		
			String serialized = "";
			
			// The items are joined with commas and the trailing comma is cut, so ["a", "b"]
			// becomes "a,b". Entries must not contain commas, because getUnlocked splits on them.
			// An empty list stores an encrypted empty string.
			for(String s : (List<String>)ss) {
				serialized += s + ",";
			}
			
			if (serialized.length() > 0) {
				serialized = serialized.substring(0, serialized.length() - 1);
			}
			
			String encryptedList;
			try {
				encryptedList = AesHexCodec.encryptToHex(installationId, serialized);
			} catch (Exception e) {
				return;
			}
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pref_unlocked", encryptedList);			
			editor.commit();
		}
	}
	
	public int getDartboardAttempts() {
		SharedPreferences prefs = prefs();
		// The ints, longs and booleans here are unencrypted; absent keys read as 0 or false, or as
		// true for notifications.
		return prefs.getInt("pref_dartboard_attempts", 0);
	}
	
	public void setDartboardAttempts(int value) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putInt("pref_dartboard_attempts", value);
		editor.commit();
	}
	
	public int getSoldierCount() {
		SharedPreferences prefs = prefs();
		return prefs.getInt("pref_soldier_count", 0);
	}
	
	public void setSoldierCount(int value) {
		if (value < 0) {
			value = 0;
		}
		SharedPreferences.Editor editor = prefs().edit();
		editor.putInt("pref_soldier_count", value);
		editor.commit();
	}
	
	public long getDartboardLastAttempt() {
		SharedPreferences prefs = prefs();
		return prefs.getLong("pref_dartboard_lastattempt", 0);
	}
	
	/**
	 * Written under the same key that getDartboardLastAttempt reads.
	 */
	public void setLastAttempt(long value) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putLong("pref_dartboard_lastattempt", value);
		editor.commit();
	}
	
	public boolean isNotificationsEnabled() {
		SharedPreferences prefs = prefs();
		return prefs.getBoolean("pref_notifications", true);
	}

	public boolean isSuperFastDay() {
		SharedPreferences prefs = prefs();
		return prefs.getBoolean("pref_superfastday", false);
	}
	
	public boolean isSoldierNotificationDisplayed() {
		SharedPreferences prefs = prefs();
		return prefs.getBoolean("pref_soldier_notification_displayed", false);
	}
	
	public List getActiveChars() {
		SharedPreferences prefs = prefs();		
		String s = prefs.getString("pref_active_chars", "");
		
		List result;
		if (!Utility.isEmpty(s)) {
			result = Arrays.asList(s.split(","));
		} else {
			result = new ArrayList();
		}
		
		return result;
	}
	
	/**
	 * A null list is ignored; otherwise the same comma join as setUnlocked is stored, but
	 * unencrypted.
	 */
	public void setActiveChars(List s) {
		if (s != null) {
			String serialized = "";
			for(String d : (List<String>)s) {
				serialized += d + ",";
			}
			
			if (serialized.length() > 0) {
				serialized = serialized.substring(0, serialized.length() - 1);
			}
			
			SharedPreferences.Editor editor = prefs().edit();
			editor.putString("pref_active_chars", serialized);
			editor.commit();		
		}
	}
	
	public void setSoldierNotified(boolean value) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putBoolean("pref_soldier_notification_displayed", value);
		editor.commit();
	}
	
	public String getCorkboardMessage() {
		SharedPreferences prefs = prefs();		
		String s = prefs.getString("pref_corkboard_message", "");		
		return s;
	}
	
	public void addForwardListener(OnSharedPreferenceChangeListener listener) {
		if (listener != null && !forwardListeners.contains(listener)) {
			forwardListeners.add(listener);
			// The new listener is called right away with key "" so that it can read the current
			// state.
			listener.onSharedPreferenceChanged(prefs(), "");
		}
	}
	
	public void addPointsListener(ValueSink sink) {
		if (sink != null && !pointsListeners.contains(sink)) {
			pointsListeners.add(sink);
			// A new sink receives every current value straight away, and after that only the value
			// whose key changes.
			sink.setFrame(getPoints());
			sink.setVisible(isSuperFastDay());
			sink.setLooping(isNotificationsEnabled());
			sink.setItems(getUnlocked());
			sink.setEntries(getActiveChars());
			sink.setAnimName(getCorkboardMessage());
			sink.setIndex(getSoldierCount());
			sink.setFlipped(isSoldierNotificationDisplayed());
			
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A null key becomes "", which matches no branch below but is still forwarded.
		if (key == null) {
			key = "";
		} 
		
		boolean isDisplayed = false;
		List unlocked = null;
		List active = null;
		
		// Only the branch for the changed key runs, so each sink gets just the one setter for that
		// key.
		if ("pref_superfastday".contentEquals(key)) {
			isDisplayed = isSuperFastDay();
			for (Object o : this.pointsListeners) {
				if (o != null) {
					((ValueSink)o).setVisible(isDisplayed);
				}
			}
			

		} else if ("pref_notifications".contentEquals(key)) {
			isDisplayed = isNotificationsEnabled();
			for (Object o : this.pointsListeners) {
				if (o != null) {
					((ValueSink)o).setLooping(isDisplayed);
				}
			}

		} else if ("pref_points".contentEquals(key)) {
			int points = getPoints();
			for (Object o : this.pointsListeners) {
				if (o != null) {
					((ValueSink)o).setFrame(points);
				}
			}

		} else if ("pref_unlocked".contentEquals(key)) {
			unlocked = getUnlocked();
			for (Object o : this.pointsListeners) {
				if (o != null) {
					((ValueSink)o).setItems(unlocked);
				}
			}
			
		} else if ("pref_active_chars".contentEquals(key)) {
			active = getActiveChars();
			for (Object o : this.pointsListeners) {
				if (o != null) {
					((ValueSink)o).setEntries(active);
				}
			}
			
		} else if ("pref_corkboard_message".contentEquals(key)) {
			String message = getCorkboardMessage();
			for (Object o : this.pointsListeners) {
				if (o != null) {
					((ValueSink)o).setAnimName(message);
				}
			}
			
		} else if ("pref_soldier_count".contentEquals(key)) {
			int soldierCount = getSoldierCount();
			for (Object o : this.pointsListeners) {
				if (o != null) {
					((ValueSink)o).setIndex(soldierCount);
				}
			}
			
		} else if ("pref_soldier_notification_displayed".contentEquals(key)) {
			boolean notified = isSoldierNotificationDisplayed();
			for (Object o : this.pointsListeners) {
				if (o != null) {
					((ValueSink)o).setFlipped(notified);
				}
			}
			
		}

		// Every change, including keys with no sink branch, reaches the forward listeners after
		// the sinks.
		for (Object o : this.forwardListeners) {
			if (o != null) {
				((OnSharedPreferenceChangeListener)o).onSharedPreferenceChanged(sharedPreferences, key);
			}
		}
	}

}
