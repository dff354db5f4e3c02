/*
 * Maps color resource names to IDs under type byte 08. The 35 fields use entries 0x00 to 0x22 with
 * none skipped, though they are not listed in ID order. An ID is a lookup key for a color value,
 * not the color itself, so it must be resolved through the resources before it is drawn.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$color {
	public static final int activity_bg = 0x7f080004;
	public static final int activity_titlebg = 0x7f080005;
	public static final int appwidget_error_color = 0x7f080018;
	/**
	 * changecity_barbg_up has the lower index, 0x0b, and _down the higher, 0x0c, which is the
	 * reverse of their listed order.
	 */
	public static final int changecity_barbg_down = 0x7f08000c;
	public static final int changecity_barbg_up = 0x7f08000b;
	public static final int changecity_list_selected = 0x7f08000d;
	/**
	 * contents_text, the three result colors and the two viewfinder colors take the top run of
	 * indices, 0x1d through 0x22.
	 */
	public static final int contents_text = 0x7f08001d;
	public static final int new_itemTitle = 0x7f08000e;
	public static final int possible_result_points = 0x7f08001e;
	public static final int brilezo_choose_pic_bg = 0x7f080017;
	/**
	 * As with the changecity pair, brilezo_figure_red_up (0x15) sits one below
	 * brilezo_figure_red_down (0x16).
	 */
	public static final int brilezo_figure_red_down = 0x7f080016;
	public static final int brilezo_figure_red_up = 0x7f080015;
	public static final int brilezo_home_guide_bg = 0x7f08001c;
	public static final int brilezo_lock_menubg = 0x7f080013;
	public static final int brilezo_lock_menukuang = 0x7f080014;
	public static final int brilezo_pop_app_bg = 0x7f08001a;
	public static final int brilezo_share_image_bg = 0x7f080019;
	public static final int qrcode_bottom_bar_background = 0x7f08001b;
	public static final int recomand_noselect = 0x7f080012;
	public static final int recomand_selected = 0x7f080011;
	public static final int result_points = 0x7f08001f;
	public static final int result_view = 0x7f080020;
	/**
	 * The three scenestatus colors take 0x08 to 0x0a, with red at 0x08 below black at 0x09.
	 */
	public static final int scenestatus_ui_black = 0x7f080009;
	public static final int scenestatus_ui_red = 0x7f080008;
	public static final int scenestatus_ui_warning = 0x7f08000a;
	public static final int setting_itemsubtitle = 0x7f080007;
	public static final int setting_itemtitle = 0x7f080006;
	public static final int shape_line = 0x7f080003;
	public static final int system_color = 0x7f08000f;
	/**
	 * transparent2 is entry 0, the lowest color ID, and transparent is entry 1.
	 */
	public static final int transparent = 0x7f080001;
	public static final int transparent2 = 0x7f080000;
	public static final int viewfinder_laser = 0x7f080021;
	public static final int viewfinder_mask = 0x7f080022;
	public static final int white = 0x7f080010;
	public static final int window_bg = 0x7f080002;
}
