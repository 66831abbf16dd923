/*
 * Handler for the unlock button: it reads the point balance under the activity's lock, compares it
 * with the bundle's cost, and shows either a confirmation or a not-enough-points message. Either
 * dialog becomes the parent's confirmDialog, with the parent as its dismiss listener, so closing
 * the parent also closes it. Confirming hands control to UnlockConfirmListener.
 */
package disney.toystorywp.market;

import android.app.AlertDialog;
import android.view.View;

import disney.toystorywp_goo.R;

class UnlockButtonListener
	implements View.OnClickListener
{
	UnlockButtonListener(final BundleUnlockDialog dialog)
	{
		this.dialog = dialog;
	}

	final BundleUnlockDialog dialog;
	
	public void onClick(View v)
	{
		if (dialog.item != null)
		{
			int curPoints;
			
			synchronized(dialog.activity)
			{
				curPoints = dialog.activity.points;
			}
			
			// An equal balance is enough: with 100 points and a cost of 100 the confirmation
			// appears; with 99 the failure message shows the name, the cost of 100 and the 99
			// points held.
			if (curPoints >= dialog.item.getPoints())
			{
				AlertDialog.Builder buff = new AlertDialog.Builder(dialog.activity);
				buff.setTitle(R.string.market_character_unlock_sure_title);
				buff.setMessage(dialog.activity.getResources().getString(R.string.market_character_unlock_sure_message, dialog.item.getName(), dialog.item.getPoints()));

				buff.setNegativeButton(android.R.string.no, null);

				buff.setPositiveButton(android.R.string.ok, new UnlockConfirmListener(this));

				dialog.confirmDialog = buff.create();
				dialog.confirmDialog.setOnDismissListener(dialog);
				dialog.confirmDialog.show();
			} 
			else 
			{
				AlertDialog.Builder buff = new AlertDialog.Builder(dialog.activity);

				buff.setTitle(R.string.market_dialog_unlock_fail_title);
				buff.setMessage(dialog.activity.getResources().getString(R.string.market_dialog_unlock_fail_message, dialog.item.getName(), dialog.item.getPoints(), curPoints));

				buff.setPositiveButton(android.R.string.ok, null);
				
				dialog.confirmDialog = buff.create();
				dialog.confirmDialog.setOnDismissListener(dialog);
				dialog.confirmDialog.show();
			}
		}
		else 
		{
			// With no item there is nothing to unlock, so the dialog just closes.
			dialog.dismiss();
		}
	}
}
