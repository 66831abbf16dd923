/*
 * Shows each CharacterItem as a row with its name, icon and check box, and keeps the activity
 * manager's active-character list in step with the selection. The constructor registers the
 * adapter as listener on every item, so any item's selection change calls onSelectionChanged,
 * which rescans all rows.
 */
package disney.toystorywp.market;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import disney.toystorywp_goo.R;

import java.util.ArrayList;
import java.util.List;

public class UnlockAdapter extends ArrayAdapter implements SelectionListener {

	public UnlockAdapter(DisneyMarketActivity parent, Context context, int resource, ArrayList items) {
		super(context, resource, items);
		activity = parent;
				
		// Every element must be a CharacterItem, or the cast throws ClassCastException.
		for (Object o : items) {
			CharacterItem item = (CharacterItem) o;
			item.setListener(this);
		}
	}

	@Override
	public void onSelectionChanged() {
		// Rebuilds the whole list each time, e.g. with A and C of A, B, C selected it sends [A,
		// C]; with none selected, an empty list.
		int size = getCount();
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < size; ++i) {
			CharacterItem item = (CharacterItem) getItem(i);
			if (item.isSelected()) {
				entries.add(item.getId());
			}
		}
		
		activity.manager.setActiveChars(entries);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CharacterItem item = (CharacterItem) getItem(position);
		
		TextView label = null;
		// A recycled row is reused only if it has the unlock_text view; otherwise a fresh row is
		// inflated.
		if (convertView != null) {
			label = (TextView) convertView.findViewById(R.id.unlock_text);
		}
		
		if (label == null) {
			convertView = activity.inflater.inflate(R.layout.disney_market_unlocked, null);
			label = (TextView) convertView.findViewById(R.id.unlock_text);
		}
		
		if (label != null) {
			label.setText(item.getName());
		}
		
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		if (icon != null) {
			icon.setImageResource(item.getIconId());
		}
		
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
		if (check != null) {
			check.setChecked(item.isSelected());
		}
		
		return convertView;
	}
	
	final DisneyMarketActivity activity;
}
