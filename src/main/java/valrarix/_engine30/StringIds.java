/*
 * Copies string resource ids from R.string into int constants of a final class, each field named
 * exactly as its resource and holding the same int. Renaming or deleting a string resource makes
 * its line here fail to compile, and a new string needs a line of its own.
 */
package valrarix._engine30;

public final class StringIds {
	/**
	 * The howto_ prefix groups the entries down to howto_toast2; howto_text1 and howto_text1_paid
	 * are two separate resources.
	 */
	public static final int howto_title = R.string.howto_title;
	public static final int howto_text1 = R.string.howto_text1;
	public static final int howto_text1_paid = R.string.howto_text1_paid;
	public static final int howto_text2 = R.string.howto_text2;
	public static final int howto_text3 = R.string.howto_text3;
	public static final int howto_text4 = R.string.howto_text4;
	public static final int howto_getdonation = R.string.howto_getdonation;
	public static final int howto_otherproducts = R.string.howto_otherproducts;
	public static final int howto_takeme = R.string.howto_takeme;
	public static final int howto_setforme = R.string.howto_setforme;
	public static final int howto_close = R.string.howto_close;
	
	/**
	 * howto_nosupport here is an R.string id, not the R.layout id of the same name in LayoutIds;
	 * passing one where the other is expected compiles but looks up the wrong resource type.
	 */
	public static final int howto_nosupport_title = R.string.howto_nosupport_title;
	public static final int howto_nosupport = R.string.howto_nosupport;
	
	public static final int howto_namedefault = R.string.howto_namedefault;
	public static final int howto_toast1 = R.string.howto_toast1;
	public static final int howto_toast2 = R.string.howto_toast2;
	

	/**
	 * color_h, color_s, color_v and color_a are four separate text ids; nothing here ties them to
	 * the hue, saturation, value and alpha ids in ViewIds.
	 */
	public static final int color_dialog_title = R.string.color_dialog_title;
	public static final int color_h = R.string.color_h;
	public static final int color_s = R.string.color_s;
	public static final int color_v = R.string.color_v;
	public static final int color_a = R.string.color_a;

	/**
	 * preference_checkboxlist_min_length and its _1 form are two resources, and both must exist.
	 */
	public static final int preference_checkboxlist_min_length_1 = R.string.preference_checkboxlist_min_length_1;
	public static final int preference_checkboxlist_min_length = R.string.preference_checkboxlist_min_length;

	/**
	 * ringtone_preview shares a stem with ViewIds.ringtone_preview_btn, but that one is an R.id
	 * and this one is text.
	 */
	public static final int ringtone_preview = R.string.ringtone_preview;
	public static final int ringtone_stop = R.string.ringtone_stop;
	public static final int ringtone_install = R.string.ringtone_install;
	public static final int ringtone_done = R.string.ringtone_done;

	public static final int ringtone_default_artist = R.string.ringtone_default_artist;
	public static final int ringtone_default_set_error_message = R.string.ringtone_default_set_error_message;
	public static final int loading_dialog_message = R.string.loading_dialog_message;

	/**
	 * All five dialog_saveload_ entries must be present for this class to compile.
	 */
	public static final int dialog_saveload_title = R.string.dialog_saveload_title;
	public static final int dialog_saveload_save = R.string.dialog_saveload_save;
	public static final int dialog_saveload_load = R.string.dialog_saveload_load;
	public static final int dialog_saveload_cancel = R.string.dialog_saveload_cancel;
	public static final int dialog_saveload_empty = R.string.dialog_saveload_empty;
	
	public static final int howto_nook_title = R.string.howto_nook_title;
	public static final int howto_nook_description = R.string.howto_nook_description;
	public static final int howto_nook_how1 = R.string.howto_nook_how1;
	public static final int howto_nook_how2 = R.string.howto_nook_how2;
	public static final int howto_nook_how3 = R.string.howto_nook_how3;
	public static final int howto_nook_takeme = R.string.howto_nook_takeme;
	public static final int howto_nook_settings = R.string.howto_nook_settings;
	public static final int howto_nook_close = R.string.howto_nook_close;
	

	public static final int rate_enjoy = R.string.rate_enjoy;
	public static final int rate_support = R.string.rate_support;
	public static final int rate_remind = R.string.rate_remind;
	public static final int rate_no = R.string.rate_no;
	
	/**
	 * upsell_title here is an R.string id; ViewIds.upsell_title has the same name but comes from
	 * R.id.
	 */
	public static final int upsell_title = R.string.upsell_title;
	public static final int upsell_getfull = R.string.upsell_getfull;
	public static final int upsell_visitwebpage = R.string.upsell_visitwebpage;
	public static final int upsell_close = R.string.upsell_close;
	public static final int upsell_products= R.string.upsell_products;

}
