package valrarix._engine30;

/**
 * Receives clicks on section items with both the global position and the position within the
 * section.
 */
public interface SectionClickListener
{
	public void onSectionItemClick( android.widget.AdapterView arg0, android.view.View arg1, android.widget.Adapter sectionAdapter, int position, int localPositioin, long arg4 );
}
