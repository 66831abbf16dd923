/*
 * A PreferenceActivity that can take an image for a preference. The picked image's uri, the
 * preference it is for and the progress dialog shown while PicasaImageTask copies it are kept in
 * package-visible fields for that task.
 */
package valrarix._engine30;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class ImagePreferenceActivity extends PreferenceActivity
{
	Uri 			imageUri;
	Context 		context;
	Preference 		imagePreference;
	ProgressDialog 	progressDialog;
}
