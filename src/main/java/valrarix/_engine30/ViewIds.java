/*
 * Copies view ids from R.id into int constants of a final class, each field named as its id and
 * holding the same int, so code can name views through ViewIds. An id missing from R.id makes its
 * line here fail to compile, and renaming an id breaks its line.
 */
package valrarix._engine30;

public final class ViewIds {
	/**
	 * The numbered TextView entries export 01 to 04 and 06; only ids listed here are reachable
	 * through this class.
	 */
	public static final int TextView01 = R.id.TextView01;
	public static final int LinearLayout01 = R.id.LinearLayout01;
	public static final int TextView02 = R.id.TextView02;	
	public static final int TextView03 = R.id.TextView03;	
	public static final int TextView04 = R.id.TextView04;	
	public static final int TextView06 = R.id.TextView06;
	public static final int howto_linearlayout = R.id.howto_linearlayout;
	public static final int howto_description = R.id.howto_description;
	public static final int button_takeme = R.id.button_takeme;
	public static final int button_upgrade = R.id.button_upgrade;
	public static final int button_otherproducts = R.id.button_otherproducts;
	public static final int button_close = R.id.button_close;
	public static final int button_settings = R.id.button_settings;
	
	/**
	 * An R.id value belongs to its name, not to one layout, so every layout that declares the same
	 * id shares this int.
	 */
	public static final int ButtonLayoutBottom = R.id.ButtonLayoutBottom;
	public static final int label_main = R.id.label_main;
	public static final int label_summary = R.id.label_summary;
	public static final int main_summary_layout = R.id.main_summary_layout;
	public static final int widget_frame = R.id.widget_frame;
	public static final int listpreferencewithicon_listitem_text = R.id.listpreferencewithicon_listitem_text;
	public static final int listpreferencewithicon_listitem_icon = R.id.listpreferencewithicon_listitem_icon;
	public static final int listpreference_icon = R.id.listpreference_icon;
	public static final int swatch = R.id.swatch;
	public static final int ringtone_preview_btn = R.id.ringtone_preview_btn;
	public static final int ringtone_install_btn = R.id.ringtone_install_btn;

	public static final int ringtone_done_btn = R.id.ringtone_done_btn;
	public static final int gamesurfaceview = R.id.gamesurfaceview;
	public static final int baseappwidget_configurationactivity_cancel_button = R.id.baseappwidget_configurationactivity_cancel_button;
	public static final int baseappwidget_configurationactivity_ok_button = R.id.baseappwidget_configurationactivity_ok_button;

	/**
	 * hue, saturation, value and alpha are view ids, not the StringIds color_h to color_a text
	 * ids.
	 */
	public static final int preview = R.id.preview;
	public static final int hue = R.id.hue;
	public static final int saturation = R.id.saturation;
	public static final int value = R.id.value;
	public static final int alpha = R.id.alpha;
	
	public static final int upsell_desc = R.id.upsell_desc;
	public static final int upsell_header = R.id.upsell_header;

	
	/**
	 * button_1 to button_5 and upsell_bullet1 to upsell_bullet5 each run five in order, with no
	 * gaps.
	 */
	public static final int button_1 = R.id.button_1;
	public static final int button_2 = R.id.button_2;
	public static final int button_3 = R.id.button_3;
	public static final int button_4 = R.id.button_4;
	public static final int button_5 = R.id.button_5;

	public static final int upsell_bullet1 = R.id.upsell_bullet1;
	public static final int upsell_bullet2 = R.id.upsell_bullet2;
	public static final int upsell_bullet3 = R.id.upsell_bullet3;
	public static final int upsell_bullet4 = R.id.upsell_bullet4;
	public static final int upsell_bullet5 = R.id.upsell_bullet5;

	public static final int buttons_linearlayout = R.id.buttons_linearlayout;
	public static final int button_web = R.id.button_web;
	/**
	 * upsell_title is an R.id value; StringIds.upsell_title shares the name but holds an R.string
	 * id.
	 */
	public static final int upsell_title = R.id.upsell_title;
	/**
	 * SliderLabelCenter, the three horizlayout ids and the Slider ids through SliderLabelRight
	 * form one block; their order here has no effect on their values, which come from R.
	 */
	public static final int SliderLabelCenter = R.id.SliderLabelCenter;
	public static final int horizlayout = R.id.horizlayout;
	public static final int horizlayout2 = R.id.horizlayout2;
	public static final int horizlayout3 = R.id.horizlayout3;
	public static final int SliderLabelLeft = R.id.SliderLabelLeft;
	public static final int SliderBar = R.id.SliderBar;
	public static final int SliderLabelRight = R.id.SliderLabelRight;
	
	/**
	 * The three howto_landscape_ ids are separate from LayoutIds.howto_landscape, which names a
	 * layout rather than a view.
	 */
	public static final int howto_landscape_columncontainer = R.id.howto_landscape_columncontainer;
	public static final int howto_landscape_column1 = R.id.howto_landscape_column1;
	public static final int howto_landscape_column2 = R.id.howto_landscape_column2;
}
