/*
 * Dismisses the dialog, which releases its media player.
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
		dialog.dismiss();
	}
}
