/*
 * Holds one entry of the unlocked section: a character id, a display name and a selected flag.
 * setSelected calls the optional SelectionListener only when the flag actually changes, so setting
 * the same value twice fires nothing.
 */
package disney.toystorywp.market;

import valrarix._engine30.AppResources;

public class CharacterItem {
	
	public CharacterItem(final DisneyMarketActivity activity, String id, String name)
	{
		this.activity = activity;
		selected = false;
		listener = null;

		this.id = id;
		this.name = name;
	}

	final DisneyMarketActivity activity;
	protected boolean selected;
	protected SelectionListener listener;
	protected final String id;
	protected final String name;

	public String getId() {
		return id;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getName() {
		return name;
	}

	/**
	 * The icon resource is found by the name "icon_" plus the id, the same prefix BundleItem uses.
	 */
	public int getIconId() {
		return AppResources.getResourceId("icon_"+id, "drawable");
	}

	public void setSelected(boolean enable) {
		boolean wasSelected = selected;

		selected = enable;
		if ((wasSelected != selected) && (listener != null)) {
			listener.onSelectionChanged();
		}

	}

	public void setListener(SelectionListener l) {
		listener = l;
	}
}
