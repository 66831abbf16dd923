/*
 * Handler for the purchase button: it starts a market purchase of the dialog's bundle under the
 * activity's purchase observer, then closes the dialog whether or not an item was set.
 */
package disney.toystorywp.market;

import android.view.View;

import valrarix.billing.Market;

class PurchaseButtonListener
	implements View.OnClickListener
{
	PurchaseButtonListener(final BundleUnlockDialog dialog)
	{
		this.dialog = dialog;
	}

	final BundleUnlockDialog dialog;
	
	public void onClick(View v)
	{
		if (dialog.item != null)
		{
			Market.purchase(dialog.item.getMarketId(), dialog.activity.purchaseObserverId);
		}
		dialog.dismiss();
	}
}
