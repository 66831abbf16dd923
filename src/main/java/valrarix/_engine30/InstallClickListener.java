/*
 * Adds the dialog's tone to the media store as a ringtone and makes it the default ringtone. Before
 * Android 10 the tone is copied into the file named by the dialog and the store is given its path;
 * from Android 10 on it is copied into the store's new row. Any failure shows a toast instead.
 */
package valrarix._engine30;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

class InstallClickListener implements View.OnClickListener
{
	final RingtonePreviewDialog dialog;
	
	InstallClickListener(final RingtonePreviewDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		final Context context = dialog.context;
		
		try {
			final ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.TITLE, dialog.fileName);
			values.put(MediaStore.Audio.Media.ARTIST, context.getString(StringIds.ringtone_default_artist));
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			
			final Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// The media store takes no file path from Android 10 on: the tone is written into its row.
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, dialog.fileName);
				uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				ImageCopier.copy(context.getResources().openRawResource(dialog.toneResourceId),
						context.getContentResolver().openOutputStream(uri));
			}
			else {
				final File file = new File(
						context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), 
						dialog.fileName);
				
				ImageCopier.copy(context.getResources().openRawResource(dialog.toneResourceId),
						new FileOutputStream(file));
				
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				uri = context.getContentResolver().insert(
						MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), 
						values);
			}
			
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
		}
		catch (final Exception ex) {
			Toast.makeText(context, StringIds.ringtone_default_set_error_message, Toast.LENGTH_LONG).show();
		}
	}
}
