/*
 * Toggles playback of the dialog's player on click and changes the button label to match.
 */
package valrarix._engine30;

import android.view.View;
import android.widget.Button;

class PreviewClickListener implements View.OnClickListener
{
	final RingtonePreviewDialog dialog;
	
	PreviewClickListener(final RingtonePreviewDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		final Button previewButton = (Button) v;
		
		// Pausing keeps the playback position, so the next start resumes from there.
		if (dialog.player.isPlaying()) {
			previewButton.setText(StringIds.ringtone_preview);
			dialog.player.pause();
		}
		else {				
			previewButton.setText(StringIds.ringtone_stop);
			dialog.player.start();
		}						
	}
}
