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
		
		List<String> items = host.dialog.activity.manager.getEntries();
		for (String item : items) {
			entries.add(item);
		}
		
		if (!items.contains(host.dialog.bundle.getBundleId())) {
			entries.add(host.dialog.bundle.getBundleId());

			synchronized (host.dialog.activity) {
				int points = host.dialog.activity.points - host.dialog.bundle.getPoints();
				if (points >= 0) {
					host.dialog.activity.manager.setItems(entries);
					host.dialog.activity.manager.setFrame(points);
				}
			}
		}

		host.dialog.activity.refreshMarket();
		host.dialog.dismiss();
	}
	
	final UnlockButtonListener host;
}
