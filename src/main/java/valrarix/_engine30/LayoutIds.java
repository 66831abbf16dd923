/*
 * Copies layout resource ids from R.layout into int constants of a final class, one field per
 * layout with the resource's own name, so each value is the same int as its R.layout counterpart.
 * A layout that is renamed or removed makes its line here fail to compile.
 */
package valrarix._engine30;

public final class LayoutIds {
	public static final int baseappwidget_configurationactivity = R.layout.baseappwidget_configurationactivity;
	public static final int color_picker = R.layout.color_picker;
	public static final int howto = R.layout.howto;
	public static final int howto_landscape = R.layout.howto_landscape;
	public static final int howto_nook = R.layout.howto_nook;
	public static final int howto_nosupport = R.layout.howto_nosupport;
	public static final int listpreferencewithicon_listitem = R.layout.listpreferencewithicon_listitem;
	/**
	 * Names ending in _23 or 23 sit beside an unsuffixed entry with the same stem; each is a
	 * separate layout, and this class does not choose between them.
	 */
	public static final int listpreferencewithicon_listitem_23 = R.layout.listpreferencewithicon_listitem_23;
	public static final int listpreferencewithicon_widget = R.layout.listpreferencewithicon_widget;
	public static final int listpreferencewithicon_widget_23 = R.layout.listpreferencewithicon_widget_23;
	public static final int preferencecolor_layout = R.layout.preferencecolor_layout;
	public static final int preferencecolor_layout23 = R.layout.preferencecolor_layout23;
	public static final int preferencecolor_widget = R.layout.preferencecolor_widget;
	public static final int preferencecolor_widget_23 = R.layout.preferencecolor_widget_23;
	public static final int ringtone_preview_dialog = R.layout.ringtone_preview_dialog;
	public static final int testactivitylayout = R.layout.testactivitylayout;
	public static final int upsell = R.layout.upsell;
	public static final int upsell_landscape = R.layout.upsell_landscape;
	public static final int value_slider = R.layout.value_slider;
}
