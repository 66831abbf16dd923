/*
 * Click handler for the unlocked-characters section: it flips the selected flag of the clicked
 * character, then posts a ListInvalidator so the list redraws with the new state.
 */
package disney.toystorywp.market;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import valrarix._engine30.SectionClickListener;

class ItemToggleListener implements SectionClickListener {
	
	ItemToggleListener(final DisneyMarketActivity object) {
		activity = object;
	}
	
	final DisneyMarketActivity activity;

	@Override
	public void onSectionItemClick(AdapterView parent, View view,
			Adapter adapter, int section, int index, long id) {
		CharacterItem item = (CharacterItem) adapter.getItem(index);

		if (item != null) {
			item.setSelected(!item.isSelected());

			// The parent is cast to ListView, so this listener fits only sections shown in a
			// ListView.
			activity.runOnUiThread(new ListInvalidator(this, (ListView) parent));
		}
	}
}
