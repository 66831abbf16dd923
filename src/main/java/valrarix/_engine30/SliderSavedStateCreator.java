/*
 * Creates PreferenceSlider.SavedState objects for Android parceling: createFromParcel hands the
 * Parcel to the SavedState constructor and newArray returns a null-filled array of the requested
 * size, each through a public helper.
 */
package valrarix._engine30;

import android.os.Parcel;
import android.os.Parcelable;

class SliderSavedStateCreator implements Parcelable.Creator<PreferenceSlider.SavedState> {
	public PreferenceSlider.SavedState createSavedState(Parcel source) {
		return new PreferenceSlider.SavedState(source);
	}

	public PreferenceSlider.SavedState[] newSavedStateArray(int size) {
		return new PreferenceSlider.SavedState[size];
	}

	@Override
	public PreferenceSlider.SavedState createFromParcel(Parcel source) {
		return createSavedState(source);
	}

	@Override
	public PreferenceSlider.SavedState[] newArray(int size) {
		return newSavedStateArray(size);
	}
}
