/*
 * Click handler for the points-only bundles section. It opens the same BundleUnlockDialog as the
 * purchase section, whose layout then follows the item's flags, and registers it with the activity
 * so it is saved when the activity is recreated and cleared when it closes.
 */
package disney.toystorywp.market;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import valrarix._engine30.SectionClickListener;

class UnlockClickListener implements SectionClickListener {
	UnlockClickListener(final DisneyMarketActivity activity) {
		this.activity = activity;
	}
	final DisneyMarketActivity activity;
	
	@Override
	public void onSectionItemClick(AdapterView parent, View view, Adapter adapter, int section, int index, long id) {
		BundleItem item = (BundleItem) adapter.getItem(index);
		if (item != null)
		{
			activity.bundleDialog = new BundleUnlockDialog(activity, activity, item);
			activity.bundleDialog.setOnDismissListener(activity);
			activity.bundleDialog.show();
		}
	}
}
