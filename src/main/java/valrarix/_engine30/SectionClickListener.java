/*
 * Receives a click on a section row, with both the list position and the position within the
 * section.
 */
package valrarix._engine30;

public interface SectionClickListener
{
	public void onSectionItemClick( android.widget.AdapterView parent, android.view.View view, android.widget.Adapter sectionAdapter, int position, int localPosition, long id );
}
