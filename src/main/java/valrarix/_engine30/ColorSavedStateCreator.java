/*
 * Creates PreferenceColor.SavedState objects for Android parceling: createFromParcel hands the
 * Parcel to the SavedState constructor and newArray returns a null-filled array of the requested
 * size, each through a public helper.
 */
package valrarix._engine30;

import android.os.Parcel;
import android.os.Parcelable;

class ColorSavedStateCreator implements Parcelable.Creator<PreferenceColor.SavedState> {
	public PreferenceColor.SavedState createSavedState(Parcel source) {
		return new PreferenceColor.SavedState(source);
	}
	public PreferenceColor.SavedState[] newSavedStateArray(int size) {
		return new PreferenceColor.SavedState[size];
	}

	@Override
	public PreferenceColor.SavedState createFromParcel(Parcel source) {
		return createSavedState(source);
	}

	@Override
	public PreferenceColor.SavedState[] newArray(int size) {
		return newSavedStateArray(size);
	}
}
