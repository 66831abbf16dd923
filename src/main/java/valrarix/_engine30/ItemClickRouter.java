/*
 * Forwards list item clicks to a SectionedAdapter's dispatchItemClick. With no adapter given, it
 * reads the clicked list's adapter on every click and ignores the click unless that adapter is a
 * SectionedAdapter.
 */
package valrarix._engine30;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ItemClickRouter implements AdapterView.OnItemClickListener
{
	private final SectionedAdapter adapter;

	public ItemClickRouter()
	{
		this.adapter = null;
	}

	public ItemClickRouter( SectionedAdapter adapterToUse )
	{
		this.adapter = adapterToUse;
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		if( adapter == null )
		{
			Adapter parentAdapter = parent.getAdapter();
			if( parentAdapter instanceof SectionedAdapter )
				((SectionedAdapter)parentAdapter).dispatchItemClick( parent, view, position, id );
		}
		else
			adapter.dispatchItemClick( parent, view, position, id );
	}
}
