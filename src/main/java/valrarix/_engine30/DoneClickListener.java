/*
 * Releases the dialog's media player and then dismisses the dialog.
 */
package valrarix._engine30;

import android.view.View;

class DoneClickListener implements View.OnClickListener
{
	final RingtonePreviewDialog dialog;
	DoneClickListener(final RingtonePreviewDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		dialog.player.release();
		dialog.dismiss();
	}
}
