/*
 * Confirms an unlock: if the item's bundle is not yet unlocked and enough points remain, saves the
 * bundle id and deducted points, then refreshes the market and dismisses the dialog.
 */
package disney.toystorywp.market;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

class UnlockConfirmListener implements DialogInterface.OnClickListener {

	UnlockConfirmListener(UnlockButtonListener parent) {
		host = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int button) {
		List<String> entries = new ArrayList<String>();
		
		List<String> items = host.dialog.activity.manager.getUnlocked();
		for (String item : items) {
			entries.add(item);
		}
		
		if (!items.contains(host.dialog.item.getBundleId())) {
			entries.add(host.dialog.item.getBundleId());

			synchronized (host.dialog.activity) {
				// With 100 points and cost 30, saves 70; with cost 120, saves nothing.
				int points = host.dialog.activity.points - host.dialog.item.getPoints();
				if (points >= 0) {
					host.dialog.activity.manager.setUnlocked(entries);
					host.dialog.activity.manager.setPoints(points);
				}
			}
		}

		host.dialog.activity.refreshMarket();
		host.dialog.dismiss();
	}
	
	final UnlockButtonListener host;
}
