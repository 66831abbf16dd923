/*
 * Copies drawable resource ids from R.drawable into int constants of a final class, one field per
 * drawable with the resource's own name, so each value is the same int as its R.drawable
 * counterpart.
 */
package valrarix._engine30;

public final class DrawableIds {
	public static final int color_picker_frame = R.drawable.color_picker_frame;
	public static final int color_picker_hues = R.drawable.color_picker_hues;
	public static final int color_picker_saturation = R.drawable.color_picker_saturation;
	public static final int color_picker_saturation_bg = R.drawable.color_picker_saturation_bg;
	public static final int color_picker_value = R.drawable.color_picker_value;

	public static final int fifty_percent_black = R.drawable.fifty_percent_black;
	public static final int twentyfive_percent_black = R.drawable.twentyfive_percent_black;

	/**
	 * Renaming or deleting any of these drawable resources makes its line here fail to compile.
	 */
	public static final int listpreferencewithicon_listitem_highlight = R.drawable.listpreferencewithicon_listitem_highlight;
	public static final int preferencecolor_swatch = R.drawable.preferencecolor_swatch;
	public static final int white_dot = R.drawable.white_dot;
}
