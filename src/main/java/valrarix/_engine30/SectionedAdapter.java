/*
 * Joins several adapters into one list, giving each section a header position followed by its
 * adapter's rows. A section with n rows takes n + 1 positions, and every lookup walks the
 * sections, subtracting each one's size until the position falls inside one. Headers use view type
 * 0, and each section's own types are shifted past those of the sections before it. Observers
 * registered on this adapter are remembered and pushed down to every section, including sections
 * added later. Subclasses supply the header views.
 */
package valrarix._engine30;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SectionedAdapter extends BaseAdapter {
	private List sections = new ArrayList();
	/**
	 * Row types start at headerViewType + 1, so they never collide with the header type.
	 */
	private int headerViewType = 0;
	/**
	 * Kept so that addSection can register existing observers on a new section.
	 */
	private List observers = new ArrayList();

	public void dispatchItemClick(AdapterView parent, View view, int position, long id) {
		Section containingSection = null;
		int i = position;

		// loop through sections
		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			Section section = (Section) iter.next();
			// The + 1 counts the section's header. For sections of 2 and 3 rows, position 4 gives
			// i = 4 - 3 = 1 in the second section, so the local position is 0. Position 3 is that
			// section's header: i = 0 fails the i > 0 test, no section matches, and nothing is
			// dispatched.
			int sectionItemCount = section.adapter.getCount() + 1;

			if (i > 0 && i < sectionItemCount) {
				containingSection = section;
				break;
			} // end if

			// move to next section
			i -= sectionItemCount;
		} // end for loop

		// dispatch the event
		if (containingSection != null && containingSection.listener != null) {
			// i - 1 removes the header slot, so the first row has local position 0.
			containingSection.listener.onSectionItemClick(parent, view, containingSection.adapter, position, i - 1, id);
		} // end if
	}

	public void addSection(String title, Adapter adapter, SectionClickListener listener) {
		// create the section and register any dataset observers
		Section newSection = new Section(this, title, adapter, listener);
		for (Iterator iter = observers.iterator(); iter.hasNext();) {
			DataSetObserver observer = (DataSetObserver) iter.next();
			newSection.registerObserver(observer);
		} // end for loop

		// add the section
		sections.add(newSection);

		// tell any listeners about the change
		notifyDataSetChanged();
	}

	// ================================================================================
	// Adapter interface
	// ================================================================================
	@Override
	public int getCount() {
		// Even a section with no rows adds 1 for its header.
		int count = 0;

		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			count += ((Section) iter.next()).adapter.getCount() + 1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;

		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			Section section = (Section) iter.next();

			// A header position returns the Section object itself, not an item from its adapter.
			if (position == 0) {
				result = section;
				break;
			} else {
				int itemCount = section.adapter.getCount() + 1;
				if (position < itemCount) {
					result = section.adapter.getItem(position - 1);
					break;
				} // end if
				position -= itemCount;
			} // end else
		} // end for loop

		return result;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the flattened position.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// With a section A of 2 view types followed by a section B of 1, A's rows get types 1 and
		// 2 and B's rows get type 3. getViewTypeCount returns 1 + 2 + 1 = 4, which covers types 0
		// through 3.
		int viewType = headerViewType + 1;
		// A position past the last section stays -1.
		int result = -1;

		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			Section section = (Section) iter.next();

			if (position == 0) {
				result = headerViewType;
				break;
			} else {
				int itemCount = section.adapter.getCount() + 1;
				if (position < itemCount) {
					result = viewType + section.adapter.getItemViewType(position - 1);
					break;
				} else {
					position -= itemCount;
					viewType += section.adapter.getViewTypeCount();
				} // end else
			} // end else
		} // end for loop

		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		int sectionIndex = 0;

		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			Section section = (Section) iter.next();

			if (position == 0) {
				// The section's index, not the list position, is passed as the header's position
				// argument.
				result = getSectionHeaderView(section.title, sectionIndex, convertView, parent);
				break;
			} else {
				int itemCount = section.adapter.getCount() + 1;
				if (position < itemCount) {
					result = section.adapter.getView(position - 1, convertView, parent);
					break;
				} else {
					position -= itemCount;
					sectionIndex++;
				} // end else
			} // end else
		} // end for loop

		return result;
	}

	@Override
	public int getViewTypeCount() {
		int result = 1;
		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			result += ((Section) iter.next()).adapter.getViewTypeCount();
		}
		return result;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers can't be clicked. An out-of-range position gives -1 and counts as enabled.
		return getItemViewType(position) != headerViewType;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);

		// maintain a list of observers
		if (!observers.contains(observer)) {
			// The contains check keeps the list free of duplicates.
			observers.add(observer);
		} // end if

		// push the observer down to any sections
		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			Section section = (Section) iter.next();
			section.registerObserver(observer);
		} // end for loop
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);

		// remove the observer
		if (observers.contains(observer)) {
			// The observer is dropped from the list so that sections added later won't get it.
			observers.remove(observer);
		} // end if

		// push the observer down to any sections
		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			Section section = (Section) iter.next();
			section.unregisterObserver(observer);
		} // end for loop
	}

	// ================================================================================

	abstract protected View getSectionHeaderView(String title, int position, View convertView, ViewGroup parent);
}
