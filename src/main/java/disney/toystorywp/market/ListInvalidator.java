/*
 * Runnable that asks a ListView to redraw its visible rows; a null list is skipped.
 */
package disney.toystorywp.market;

import android.widget.ListView;

class ListInvalidator implements Runnable {
	
	ListInvalidator(final ItemToggleListener object, final ListView listView) {
		listener = object;
		this.listView = listView;
	}
	
	private final ListView listView;
	final ItemToggleListener listener;
	
	public void run()
	{
		if (listView != null) {
			listView.invalidateViews();
		}
	}
}
