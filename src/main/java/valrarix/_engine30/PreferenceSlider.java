package valrarix._engine30;

import android.os.Parcel;
import android.preference.Preference;

/**
 * Holds the saved state that SliderSavedStateCreator rebuilds.
 */
public class PreferenceSlider {
	public static class SavedState extends Preference.BaseSavedState {
		SavedState(Parcel source) {
			super(source);
		}
	}
}
