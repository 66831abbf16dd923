/*
 * Bundles one section's title, row adapter and click listener for SectionedAdapter. Observer
 * registration passes straight to the row adapter, so a change in the section's rows reaches
 * whoever observes the combined list.
 */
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
	 * owner is the SectionedAdapter holding this section; adapter supplies the rows.
	 */
	Section( SectionedAdapter owner, String title, Adapter adapter, SectionClickListener listener )
	{
		this.owner = owner;
		this.title = title;
		this.adapter = adapter;
		this.listener = listener;
	}

	public void registerObserver( DataSetObserver observer )
	{
		adapter.registerDataSetObserver( observer );
	}

	public void unregisterObserver( DataSetObserver observer )
	{
		adapter.unregisterDataSetObserver( observer );
	}
}
