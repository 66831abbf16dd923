/*
 * Copies the image chosen in the ImagePreferenceActivity into the given file, stores the file name
 * under the image preference's key, then dismisses the activity's progress dialog. Any exception
 * while copying or saving is logged and the preference is left as it was, but the dialog is still
 * dismissed.
 */
package valrarix._engine30;

import android.content.SharedPreferences;

//////////////////////////////////////////////////////////////////////////
/// A task to copy a picasa image & set the preference

class PicasaImageTask implements Runnable
{
	final ImagePreferenceActivity		activity;

	private final String						fileName;
	private final SharedPreferences	preferences;

	PicasaImageTask(
			final ImagePreferenceActivity activity,
			final String fileName,
			final SharedPreferences preferences)
	{
		this.activity = activity;
		this.fileName = fileName;
		this.preferences = preferences;
	}

	@Override
	public void run()
	{
		try {
			// Content URIs whose host contains both "gallery3d" and "android" use the Picasa copy
			// path; every other URI uses the plain copy. A null host or scheme throws inside the
			// try and is caught below.
			final String host = activity.imageUri.getHost();

			if (    activity.imageUri.getScheme().contentEquals("content")
					&& host.contains("gallery3d")
					&& host.contains("android"))
				ImageCopier.copyPicasaImage(activity.context, activity.imageUri, fileName);
			else
				ImageCopier.copyImage(activity.context, activity.imageUri, fileName);

			// set the preference to the new file
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString(activity.imagePreference.getKey(), fileName);
			// commit writes the preference synchronously on the thread running this task.
			editor.commit();
		}
		catch (final Exception ex) {
			DebugLog.error("ERROR: Problem getting Picasa image result!");
			ex.printStackTrace();
		}
		
		// dismiss the progress dialog
		if (activity.progressDialog != null)  {
			activity.progressDialog.dismiss();
			// Clearing the field keeps a later dismissal from touching the same dialog again.
			activity.progressDialog = null;
		}
	}
}
