/*
 * Holds one character bundle as the market shows it: its id, the points needed to unlock it and
 * whether it can be bought. The market id, name, icon and description are looked up by resource
 * names built from a fixed prefix plus the bundle id, so every bundle needs matching entries in
 * the app resources. saveToBundle and the Bundle constructor use the same three keys, which lets a
 * dialog save its item and rebuild it when the activity is recreated.
 */
package disney.toystorywp.market;

import android.os.Bundle;

import valrarix._engine30.AppResources;

public class BundleItem
{
	public BundleItem(final DisneyMarketActivity activity, Bundle bundle)
	{
		this.activity = activity;
		// With no saved state, the item falls back to an empty id, zero points and purchaseable.
		if (bundle != null)
		{
			bundleId = bundle.getString("character_bundle_id");
			points = bundle.getInt("character_bundle_points");
			purchaseable = bundle.getBoolean("character_bundle_purchaseable");
		} else {
			bundleId = "";
			points = 0;
			purchaseable = true;
		}
	}
	
	public BundleItem(final DisneyMarketActivity activity, String bundleId, int points, boolean purchaseable)
	{
		this.activity = activity;
		this.bundleId = bundleId;
		this.points = points;
		this.purchaseable = purchaseable;
	}
	
	final DisneyMarketActivity activity;
	protected final String bundleId;
	protected final int points;
	protected final boolean purchaseable;
	
	public String getBundleId()
	{
		return bundleId;
	}
	
	public void saveToBundle(Bundle output)
	{
		output.putString("character_bundle_id", bundleId);
		output.putInt("character_bundle_points", points);
		output.putBoolean("character_bundle_purchaseable", purchaseable);
	}
	
	public String getMarketId()
	{
		return AppResources.getStringByName("bundle_market_id_" + bundleId);
	}
	
	public String getName()
	{
		return AppResources.getStringByName("bundle_name_" + bundleId);
	}
	
	public int getPoints()
	{
		return points;
	}
	
	public int getIconId()
	{
		return AppResources.getResourceId("icon_" + bundleId, "drawable");
	}
	
	public int getDescriptionId()
	{
		return AppResources.getResourceId("bundle_desc_" + bundleId, "string");
	}
	
	public boolean isPurchaseable()
	{
		return purchaseable;
	}
	
	public boolean hasPoints()
	{
		// A cost of zero or more counts as having points; only a negative cost makes this false,
		// and BundleListAdapter and BundleUnlockDialog both test it before treating a bundle as
		// unlockable.
		return points >= 0;
	}
}
