package valrarix._engine30;

import android.database.DataSetObserver;
import android.widget.Adapter;

// ================================================================================
// Section class
// ================================================================================
class Section
{
	final SectionedAdapter owner;
	String title;
	Adapter adapter;
	SectionClickListener listener;

	/**
	 * Parameter named adapter is the owning SectionedAdapter; listAdapter supplies the rows.
	 */
	Section( SectionedAdapter adapter, String title, Adapter listAdapter, SectionClickListener listener )
	{
		this.owner = adapter;
		this.title = title;
		this.adapter = listAdapter;
		this.listener = listener;
	}

	/**
	 * Forwards to the section's own adapter so its data changes notify the outer list's observers.
	 */
	public void registerObserver( DataSetObserver observer )
	{
		adapter.registerDataSetObserver( observer );
	}

	public void unregisterObserver( DataSetObserver observer )
	{
		adapter.unregisterDataSetObserver( observer );
	}
}
