/*
 * Callback that CharacterItem invokes whenever its selected flag changes value.
 */
package disney.toystorywp.market;

public interface SelectionListener {
	public void onSelectionChanged();
}
