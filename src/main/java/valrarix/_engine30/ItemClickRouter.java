package valrarix._engine30;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * With no adapter given, the click goes to the list's own adapter only if it is a
 * SectionedAdapter; otherwise it is ignored.
 */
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
	public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 )
	{
		if( adapter == null )
		{
			Adapter parentAdapter = arg0.getAdapter();
			if( parentAdapter instanceof SectionedAdapter )
				((SectionedAdapter)parentAdapter).dispatchItemClick( arg0, arg1, arg2, arg3 );
		}
		else
			adapter.dispatchItemClick( arg0, arg1, arg2, arg3 );
	}
}
