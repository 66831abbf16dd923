package disney.toystorywp.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import disney.toystorywp_goo.R;

import valrarix._engine30.AppResources;

public class BundleUnlockDialog
	extends AlertDialog
	implements DialogInterface.OnDismissListener
{
	final DisneyMarketActivity activity;
	BundleItem item;
	Dialog confirmDialog;
	
	private boolean unlockable;
	private boolean purchaseable;
	
	/**
	 * Used to rebuild the dialog after recreation; onRestoreInstanceState supplies the item later
	 * and calls refreshContent, which replaces the view set here.
	 */
	protected BundleUnlockDialog(final DisneyMarketActivity activity, Context context) 
	{
		super(context);
		this.activity = activity;
		
		item = null;
		confirmDialog = null;
		
		unlockable = false;
		purchaseable = false;
		
		setButton(DialogInterface.BUTTON_NEGATIVE, AppResources.getResources().getString(android.R.string.cancel), (OnClickListener) null);
		setView(activity.inflater.inflate(R.layout.disney_market_purchase_unlock_dialog, null));
	}
	
	public BundleUnlockDialog(final DisneyMarketActivity activity, Context context, BundleItem itemParam)
	{
		super(context);
		
		this.activity = activity;
		item = null;
		confirmDialog = null;
		
		unlockable = false;
		purchaseable = false;
		
		item = itemParam;
		
		setButton(DialogInterface.BUTTON_NEGATIVE, AppResources.getResources().getString(android.R.string.cancel), (OnClickListener) null);
		
		refreshContent();
	}
	
	/**
	 * Picks the layout from the two flags. Both set gives the combined layout, purchaseable alone
	 * gives the purchase layout, and anything else gives the unlock layout. Unlockable comes from
	 * hasPoints, so a bundle costing 0 counts as unlockable. With no item, both flags are cleared
	 * and onStart wires no buttons.
	 */
	private void refreshContent()
	{
		if (item != null)
		{
			setTitle(item.getName());
		}
		
		if (item != null)
		{
			unlockable = item.hasPoints();
			purchaseable = item.isPurchaseable();
			
			if (purchaseable && unlockable)
			{
				setView(activity.inflater.inflate(R.layout.disney_market_purchase_unlock_dialog, null));
			} 
			else if (purchaseable)
			{
				setView(activity.inflater.inflate(R.layout.disney_market_purchase_dialog, null));
			} else
			{
				setView(activity.inflater.inflate(R.layout.disney_market_unlock_dialog, null));
			}
		}
		else 
		{
			unlockable = false;
			purchaseable = false;
			
			setView(activity.inflater.inflate(R.layout.disney_market_purchase_dialog, null));
		}
	}
	
	/**
	 * Closes any open confirmation first, so it does not stay on screen after this dialog is gone.
	 */
	public void dismiss()
	{
		if (confirmDialog != null)
		{
			confirmDialog.dismiss();
		}
		
		super.dismiss();
	}
	
	/**
	 * UnlockButtonListener registers this dialog as the confirmation's dismiss listener; clearing
	 * the reference here keeps dismiss from closing it a second time.
	 */
	public void onDismiss(DialogInterface dialog)
	{
		if (dialog != null)
		{
			if (dialog.equals(confirmDialog))
			{
				confirmDialog = null;
			}
		}
	}
	
	/**
	 * The activity calls this before show(), so onStart sees the restored item and the layout that
	 * refreshContent picks.
	 */
	public void onRestoreInstanceState(Bundle bundle)
	{
		
		item = new BundleItem(activity, bundle);
		refreshContent();
	}
	
	public Bundle onSaveInstanceState()
	{
		Bundle result = new Bundle();
		
		if (item != null)
		{
			item.saveToBundle(result);
		}
		
		return result;
	}
	
	/**
	 * Runs each time the dialog is shown, once refreshContent has set the view, so every lookup
	 * here depends on that layout; any view that is missing is skipped.
	 */
	protected void onStart()
	{
		super.onStart();
		
		Button unlockButton = null;
		Button purchaseButton = null;
		
		ImageView icon = (ImageView)findViewById(R.id.icon);
		TextView description = (TextView)findViewById(R.id.unlock_dialog_description);
		
		if (purchaseable)
		{
			purchaseButton = (Button)findViewById(R.id.unlock_dialog_purchase);
		} 
		
		if (unlockable)
		{
			unlockButton = (Button)findViewById(R.id.unlock_dialog_unlock);
		}
		
		if (icon != null)
		{
			if (item != null)
			{
				icon.setImageResource(item.getIconId());
			}
		}
		
		if (description != null)
		{
			if (item != null)
			{
				description.setText(item.getDescriptionId());
			}
		}
		
		if (purchaseButton != null)
		{
			purchaseButton.setOnClickListener(new PurchaseButtonListener(this));
		}
		
		if (unlockButton != null)
		{
			if (item != null)
			{
				unlockButton.setText(AppResources.getResources().getString(R.string.market_character_unlock, item.getPoints()));
			}
			unlockButton.setOnClickListener(new UnlockButtonListener(this));
		}
	}
}
