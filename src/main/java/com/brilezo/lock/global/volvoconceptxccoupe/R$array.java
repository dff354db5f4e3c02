/*
 * Maps array resource names to integer IDs that all begin with 0x7f07, so the low 16 bits give the
 * entry index. An ID is only a key: it can be passed to resource lookups such as getStringArray or
 * obtainTypedArray to fetch the array contents.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$array {
	/**
	 * The fields are not listed in ID order: config_music_players is entry 0x19 yet appears first.
	 * Taken together, the 27 fields use every index from 0x00 through 0x1a with none skipped.
	 */
	public static final int config_music_players = 0x7f070019;
	public static final int pref_lock_timeout_keys = 0x7f070014;
	public static final int pref_lock_timeout_values = 0x7f070015;
	/**
	 * Each list and its _value partner take consecutive indices, with the value list one above,
	 * for example 0x09 and 0x0a here; the music_component, pic_change, pulldown_menu and
	 * suspension_sprite pairs follow the same rule.
	 */
	public static final int preference_list_figure_code_showline = 0x7f070009;
	public static final int preference_list_figure_code_showline_value = 0x7f07000a;
	public static final int preference_list_music_component = 0x7f070003;
	public static final int preference_list_music_component_value = 0x7f070004;
	public static final int preference_list_pic_change = 0x7f070005;
	public static final int preference_list_pic_change_value = 0x7f070006;
	public static final int preference_list_pulldown_menu = 0x7f07000b;
	public static final int preference_list_pulldown_menu_value = 0x7f07000c;
	public static final int preference_list_suspension_sprite = 0x7f070000;
	public static final int preference_list_suspension_sprite_showtype = 0x7f070007;
	public static final int preference_list_suspension_sprite_showtype_value = 0x7f070008;
	public static final int preference_list_suspension_sprite_value = 0x7f070001;
	public static final int brilezo_hotcity = 0x7f070013;
	public static final int brilezo_ui_diy_setting_options = 0x7f070017;
	public static final int brilezo_ui_diy_timedate_options = 0x7f070018;
	public static final int brilezo_weather_aql = 0x7f070011;
	public static final int brilezo_weather_aql_color = 0x7f07000f;
	public static final int brilezo_weather_aql_color1 = 0x7f070010;
	public static final int brilezo_weather_week = 0x7f07000e;
	/**
	 * brilezo_weather_week1 (0x0d) has a lower ID than brilezo_weather_week (0x0e), although it is
	 * listed after it.
	 */
	public static final int brilezo_weather_week1 = 0x7f07000d;
	public static final int brilezo_weather_wind = 0x7f070012;
	/**
	 * scene_action holds the highest index in this group, 0x1a, which is 26.
	 */
	public static final int scene_action = 0x7f07001a;
	public static final int special_phone_type = 0x7f070016;
	public static final int tip_list_sceen_on_keep = 0x7f070002;
}
