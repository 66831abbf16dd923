/*
 * Copies the dialog's tone into the file named by the dialog, adds it to the media store as a
 * ringtone and makes it the default ringtone. Any failure shows a toast instead.
 */
package valrarix._engine30;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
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
			final File file = new File(
					context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), 
					dialog.fileName);
			
			ImageCopier.copy(context.getResources().openRawResource(dialog.toneResourceId),
					new FileOutputStream(file));
			
			final ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, dialog.fileName);
			values.put(MediaStore.Audio.Media.ARTIST, context.getString(StringIds.ringtone_default_artist));
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			
			final Uri uri = context.getContentResolver().insert(
					MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), 
					values);
			
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
		}
		catch (final Exception ex) {
			Toast.makeText(context, StringIds.ringtone_default_set_error_message, Toast.LENGTH_LONG).show();
		}
	}
}
