/*
 * Maps drawable resource names to IDs under type byte 02. The fields run from entry 0x00 to 0xeb
 * without gaps and in ascending order, so each field is one above the previous. An ID is only a
 * key: the image it names is fetched through the resource system, for example when it is set as a
 * view's background or image.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$drawable {
	/**
	 * The four app_icon_ entries take indices 0x00 to 0x03, and the appicon_ entries after them
	 * take 0x04 to 0x06.
	 */
	public static final int app_icon_com_alibaba_android_babylon = 0x7f020000;
	public static final int app_icon_com_eg_android_alipaygphone = 0x7f020001;
	public static final int app_icon_com_taobao_taobao = 0x7f020002;
	public static final int app_icon_com_yunos_theme_thememanager = 0x7f020003;
	public static final int appicon_360weishi = 0x7f020004;
	public static final int appicon_360zhushou = 0x7f020005;
	public static final int appicon_setting = 0x7f020006;
	/**
	 * appnoselect (0x07) and appselected (0x08) are adjacent with the unselected form first. The
	 * same noselect-then-selected order recurs for function_choice (0x3d, 0x3e), grid_title (0x40,
	 * 0x41), guide_dot (0x42, 0x43) and singlechoice (0xc2, 0xc3).
	 */
	public static final int appnoselect = 0x7f020007;
	public static final int appselected = 0x7f020008;
	public static final int barpressbg = 0x7f020009;
	public static final int bg_appwidget_error = 0x7f02000a;
	public static final int button_pressed = 0x7f02000b;
	public static final int changecity_list_selector = 0x7f02000c;
	public static final int choose_pic_nopress = 0x7f02000d;
	public static final int choose_pic_pressed = 0x7f02000e;
	public static final int choosepic_button_selector = 0x7f02000f;
	public static final int code_backgroud = 0x7f020010;
	public static final int code_number_button = 0x7f020011;
	public static final int code_number_inputed = 0x7f020012;
	public static final int code_number_notinput = 0x7f020013;
	public static final int cp_appbox_logo = 0x7f020014;
	public static final int cp_icon_appbox = 0x7f020015;
	public static final int cp_logo = 0x7f020016;
	/**
	 * The custom_ button images come in nopress/pressed pairs: cbutton at 0x17-0x18, fbutton at
	 * 0x1e-0x1f, lbutton at 0x22-0x23 and rbutton at 0x24-0x25. The five custom_dialog_ selectors
	 * sit together at 0x19 to 0x1d, between the cbutton and fbutton pairs.
	 */
	public static final int custom_cbutton_nopress = 0x7f020017;
	public static final int custom_cbutton_pressed = 0x7f020018;
	public static final int custom_dialog_cbutton_selector = 0x7f020019;
	public static final int custom_dialog_checkbox_selector = 0x7f02001a;
	public static final int custom_dialog_fbutton_selector = 0x7f02001b;
	public static final int custom_dialog_lbutton_selector = 0x7f02001c;
	public static final int custom_dialog_rbutton_selector = 0x7f02001d;
	public static final int custom_fbutton_nopress = 0x7f02001e;
	public static final int custom_fbutton_pressed = 0x7f02001f;
	public static final int custom_foot = 0x7f020020;
	public static final int custom_head = 0x7f020021;
	public static final int custom_lbutton_nopress = 0x7f020022;
	public static final int custom_lbutton_pressed = 0x7f020023;
	public static final int custom_rbutton_nopress = 0x7f020024;
	public static final int custom_rbutton_pressed = 0x7f020025;
	public static final int defaultad = 0x7f020026;
	public static final int defaultappicon = 0x7f020027;
	public static final int defaultclassiftyicon = 0x7f020028;
	public static final int detailscene_button_selector = 0x7f020029;
	public static final int dialog_tip1 = 0x7f02002a;
	public static final int dialog_tip2 = 0x7f02002b;
	public static final int diy_btn_n = 0x7f02002c;
	public static final int diy_btn_s = 0x7f02002d;
	public static final int diy_edit_box = 0x7f02002e;
	public static final int diy_end_selector = 0x7f02002f;
	/**
	 * The five diyface_ images run from 0x30 to 0x34.
	 */
	public static final int diyface_camera = 0x7f020030;
	public static final int diyface_contact = 0x7f020031;
	public static final int diyface_down = 0x7f020032;
	public static final int diyface_picture = 0x7f020033;
	public static final int diyface_right = 0x7f020034;
	public static final int downpull = 0x7f020035;
	public static final int feedback_arrow = 0x7f020036;
	/**
	 * figure_button_off (0x37) comes one below figure_button_on (0x38).
	 */
	public static final int figure_button_off = 0x7f020037;
	public static final int figure_button_on = 0x7f020038;
	public static final int figure_circle = 0x7f020039;
	public static final int figure_piont = 0x7f02003a;
	public static final int findcity_cancel = 0x7f02003b;
	public static final int findcity_editbg = 0x7f02003c;
	public static final int function_choice_noselect = 0x7f02003d;
	public static final int function_choice_selected = 0x7f02003e;
	public static final int function_selected = 0x7f02003f;
	public static final int grid_title_noselect = 0x7f020040;
	public static final int grid_title_selected = 0x7f020041;
	public static final int guide_dot_noselect = 0x7f020042;
	public static final int guide_dot_selected = 0x7f020043;
	public static final int guide_jump = 0x7f020044;
	public static final int guide_round_selector = 0x7f020045;
	/**
	 * The home_ entries span 0x46 to 0x4d. home_complete_selector comes first, then the finish
	 * pair (normal 0x47, press 0x48), then the item pair (0x49, 0x4a) with home_item_selector at
	 * 0x4b.
	 */
	public static final int home_complete_selector = 0x7f020046;
	public static final int home_finish_normal = 0x7f020047;
	public static final int home_finish_press = 0x7f020048;
	public static final int home_item_normal = 0x7f020049;
	public static final int home_item_press = 0x7f02004a;
	public static final int home_item_selector = 0x7f02004b;
	public static final int home_jiantou = 0x7f02004c;
	public static final int home_title = 0x7f02004d;
	/**
	 * An entry's index is its ID minus 0x7f020000, so ic_launcher, at 0x7f02004e, is entry 0x4e,
	 * which is 78.
	 */
	public static final int ic_launcher = 0x7f02004e;
	public static final int ic_launcher_qrcode = 0x7f02004f;
	public static final int ic_menu_share = 0x7f020050;
	public static final int icon = 0x7f020051;
	/**
	 * The icon_ group runs from 0x52 (icon_back) to 0x60 (icon_weather), fifteen entries. The bare
	 * icon entry at 0x51 sits just before it.
	 */
	public static final int icon_back = 0x7f020052;
	public static final int icon_camera = 0x7f020053;
	public static final int icon_diytime = 0x7f020054;
	public static final int icon_fastapp = 0x7f020055;
	public static final int icon_find = 0x7f020056;
	public static final int icon_flashlight = 0x7f020057;
	public static final int icon_gps = 0x7f020058;
	public static final int icon_music = 0x7f020059;
	public static final int icon_phone = 0x7f02005a;
	public static final int icon_popapp = 0x7f02005b;
	public static final int icon_qrcode = 0x7f02005c;
	public static final int icon_setting = 0x7f02005d;
	public static final int icon_share = 0x7f02005e;
	public static final int icon_sms = 0x7f02005f;
	public static final int icon_weather = 0x7f020060;
	/**
	 * leftarrow is 0x61, while rightarrow sits much later at 0xbb.
	 */
	public static final int leftarrow = 0x7f020061;
	public static final int leftrightguide = 0x7f020062;
	public static final int line_heng = 0x7f020063;
	public static final int line_shu = 0x7f020064;
	public static final int listbg_arrow = 0x7f020065;
	/**
	 * Four of the listbg_ positions have three entries each, in nopress, pressed, selector order:
	 * bottom at 0x66-0x68, mid at 0x69-0x6b, single at 0x6c-0x6e and top at 0x72-0x74. The switch
	 * entries between them use close, open, selector at 0x6f-0x71.
	 */
	public static final int listbg_bottom_nopress = 0x7f020066;
	public static final int listbg_bottom_pressed = 0x7f020067;
	public static final int listbg_bottom_selector = 0x7f020068;
	public static final int listbg_mid_nopress = 0x7f020069;
	public static final int listbg_mid_pressed = 0x7f02006a;
	public static final int listbg_mid_selector = 0x7f02006b;
	public static final int listbg_single_nopress = 0x7f02006c;
	public static final int listbg_single_pressed = 0x7f02006d;
	public static final int listbg_single_selector = 0x7f02006e;
	public static final int listbg_switch_close = 0x7f02006f;
	public static final int listbg_switch_open = 0x7f020070;
	public static final int listbg_switch_selector = 0x7f020071;
	public static final int listbg_top_nopress = 0x7f020072;
	public static final int listbg_top_pressed = 0x7f020073;
	public static final int listbg_top_selector = 0x7f020074;
	/**
	 * listitem_title_color carries the drawable type byte 02 in its ID, not the color type byte 08
	 * used by the color IDs.
	 */
	public static final int listitem_title_color = 0x7f020075;
	public static final int loading = 0x7f020076;
	public static final int localscene_add = 0x7f020077;
	public static final int localscene_delete = 0x7f020078;
	public static final int newfunction = 0x7f020079;
	public static final int num_button_out = 0x7f02007a;
	public static final int numberocde_pressed = 0x7f02007b;
	public static final int paizhao_baidi = 0x7f02007c;
	/**
	 * The pop_app_ entries run from 0x7d to 0x85. The link trio is normal at 0x82, press at 0x83
	 * and selector at 0x84.
	 */
	public static final int pop_app_detail_down_selector = 0x7f02007d;
	public static final int pop_app_detail_start_selector = 0x7f02007e;
	public static final int pop_app_down_selector = 0x7f02007f;
	public static final int pop_app_item_bg_selector = 0x7f020080;
	public static final int pop_app_left_bg = 0x7f020081;
	public static final int pop_app_link_normal = 0x7f020082;
	public static final int pop_app_link_press = 0x7f020083;
	public static final int pop_app_link_selector = 0x7f020084;
	public static final int pop_app_right_bg = 0x7f020085;
	public static final int pop_banner_bg = 0x7f020086;
	/**
	 * pop_download_ has normal 0x87 and pressed 0x88. pop_item_bg itself is 0x89, with its normal
	 * and press variants just above at 0x8a and 0x8b.
	 */
	public static final int pop_download_normal = 0x7f020087;
	public static final int pop_download_pressed = 0x7f020088;
	public static final int pop_item_bg = 0x7f020089;
	public static final int pop_item_bg_normal = 0x7f02008a;
	public static final int pop_item_bg_press = 0x7f02008b;
	public static final int pop_open = 0x7f02008c;
	/**
	 * The popapp_ entries run from 0x8d to 0x94: the down normal/press pair at 0x8d-0x8e,
	 * popapp_loading at 0x8f, the start normal/press pair at 0x90-0x91, then three title images.
	 */
	public static final int popapp_down_normal = 0x7f02008d;
	public static final int popapp_down_press = 0x7f02008e;
	public static final int popapp_loading = 0x7f02008f;
	public static final int popapp_start_normal = 0x7f020090;
	public static final int popapp_start_press = 0x7f020091;
	public static final int popapp_title_bg = 0x7f020092;
	public static final int popapp_title_detail = 0x7f020093;
	public static final int popapp_title_recommend = 0x7f020094;
	/**
	 * The brilezo_ entries form one unbroken block from 0x95 to 0xac, 24 entries in all.
	 */
	public static final int brilezo_barbg = 0x7f020095;
	public static final int brilezo_boxbg = 0x7f020096;
	public static final int brilezo_boxtoolbg = 0x7f020097;
	public static final int brilezo_downbgbottom = 0x7f020098;
	public static final int brilezo_downbgtop = 0x7f020099;
	public static final int brilezo_gequkuang = 0x7f02009a;
	/**
	 * brilezo_logo (0x9b) and brilezo_logo5 (0x9c) sit directly before the logo triplets, which
	 * begin at 0x9d.
	 */
	public static final int brilezo_logo = 0x7f02009b;
	public static final int brilezo_logo5 = 0x7f02009c;
	/**
	 * Each brilezo_logo_download, _setting and _start group takes three consecutive IDs, in the
	 * order nopress, pressed, selector. For example, brilezo_logo_start_* is 0xa3, 0xa4 and 0xa5.
	 */
	public static final int brilezo_logo_download_nopress = 0x7f02009d;
	public static final int brilezo_logo_download_pressed = 0x7f02009e;
	public static final int brilezo_logo_download_selector = 0x7f02009f;
	public static final int brilezo_logo_setting_nopress = 0x7f0200a0;
	public static final int brilezo_logo_setting_pressed = 0x7f0200a1;
	public static final int brilezo_logo_setting_selector = 0x7f0200a2;
	public static final int brilezo_logo_start_nopress = 0x7f0200a3;
	public static final int brilezo_logo_start_pressed = 0x7f0200a4;
	public static final int brilezo_logo_start_selector = 0x7f0200a5;
	public static final int brilezo_rectimg = 0x7f0200a6;
	/**
	 * brilezo_seekbar (0xa7) and brilezo_thumb (0xa8) are adjacent. The volume bar fill/normal
	 * pair follows at 0xa9-0xaa, and the volume button normal/press pair at 0xab-0xac.
	 */
	public static final int brilezo_seekbar = 0x7f0200a7;
	public static final int brilezo_thumb = 0x7f0200a8;
	public static final int brilezo_volume_bar_fill = 0x7f0200a9;
	public static final int brilezo_volume_bar_normal = 0x7f0200aa;
	public static final int brilezo_volume_button_normal = 0x7f0200ab;
	public static final int brilezo_volume_button_press = 0x7f0200ac;
	public static final int qqbg = 0x7f0200ad;
	public static final int qqbottombg = 0x7f0200ae;
	public static final int qqdownicon_ = 0x7f0200af;
	public static final int qqremindbg5_0 = 0x7f0200b0;
	public static final int qqselectmsgbg = 0x7f0200b1;
	/**
	 * The qrcode_action_ entries run from 0xb2 to 0xb8, with the three torch toggle entries at
	 * 0xb6 to 0xb8. qrcode_laser_line follows at 0xb9.
	 */
	public static final int qrcode_action_background = 0x7f0200b2;
	public static final int qrcode_action_select_pictur = 0x7f0200b3;
	public static final int qrcode_action_select_picture = 0x7f0200b4;
	public static final int qrcode_action_show_history = 0x7f0200b5;
	public static final int qrcode_action_toggle_torch_ = 0x7f0200b6;
	public static final int qrcode_action_toggle_torch_off = 0x7f0200b7;
	public static final int qrcode_action_toggle_torch_on = 0x7f0200b8;
	public static final int qrcode_laser_line = 0x7f0200b9;
	public static final int repeat_line = 0x7f0200ba;
	public static final int rightarrow = 0x7f0200bb;
	public static final int scene_select = 0x7f0200bc;
	public static final int sceneloadingbigicon = 0x7f0200bd;
	public static final int sceneloadingsmallcon = 0x7f0200be;
	public static final int share_delete = 0x7f0200bf;
	public static final int share_limit = 0x7f0200c0;
	public static final int short_button_selector = 0x7f0200c1;
	public static final int singlechoice_noselect = 0x7f0200c2;
	public static final int singlechoice_selected = 0x7f0200c3;
	/**
	 * The status_N_nopress IDs match the order of the names compared as strings, not as numbers:
	 * status_10 to status_12 take 0xc4 to 0xc6, then status_1 to status_9 take 0xc7 to 0xcf, and
	 * status_reset takes 0xd0. So for N from 1 to 9 the index is 0xc6 + N; for example, status_5
	 * is 0xcb.
	 */
	public static final int status_10_nopress = 0x7f0200c4;
	public static final int status_11_nopress = 0x7f0200c5;
	public static final int status_12_nopress = 0x7f0200c6;
	public static final int status_1_nopress = 0x7f0200c7;
	public static final int status_2_nopress = 0x7f0200c8;
	public static final int status_3_nopress = 0x7f0200c9;
	public static final int status_4_nopress = 0x7f0200ca;
	public static final int status_5_nopress = 0x7f0200cb;
	public static final int status_6_nopress = 0x7f0200cc;
	public static final int status_7_nopress = 0x7f0200cd;
	public static final int status_8_nopress = 0x7f0200ce;
	public static final int status_9_nopress = 0x7f0200cf;
	public static final int status_reset_nopress = 0x7f0200d0;
	/**
	 * sysicon_ repeats the nopress, pressed, selector triplet at 0xd1 to 0xd3.
	 */
	public static final int sysicon_nopress = 0x7f0200d1;
	public static final int sysicon_pressed = 0x7f0200d2;
	public static final int sysicon_selector = 0x7f0200d3;
	public static final int titlebg = 0x7f0200d4;
	/**
	 * ui_bg_edge (0xd5) and ui_bg_edge_l (0xd6), like ui_edge_zhushi (0xd9) and ui_edge_zhushi_l
	 * (0xda), place each _l variant one index above its base name.
	 */
	public static final int ui_bg_edge = 0x7f0200d5;
	public static final int ui_bg_edge_l = 0x7f0200d6;
	public static final int ui_bg_v3_1 = 0x7f0200d7;
	public static final int ui_diy_delete_bgline = 0x7f0200d8;
	public static final int ui_edge_zhushi = 0x7f0200d9;
	public static final int ui_edge_zhushi_l = 0x7f0200da;
	public static final int ui_miandise_v3 = 0x7f0200db;
	/**
	 * The ui_popapp_ entries run from 0xdc to 0xde, and the ui_pwd_ pair follows at 0xdf and 0xe0.
	 */
	public static final int ui_popapp_btn_downed = 0x7f0200dc;
	public static final int ui_popapp_panel_bottom = 0x7f0200dd;
	public static final int ui_popapp_panel_out = 0x7f0200de;
	public static final int ui_pwd_bg = 0x7f0200df;
	public static final int ui_pwd_effect = 0x7f0200e0;
	public static final int uibg_v3 = 0x7f0200e1;
	public static final int uiscroll_bar_bg_v3 = 0x7f0200e2;
	public static final int uiscroll_bar_fore_v3 = 0x7f0200e3;
	/**
	 * The four unusual_ images take 0xe4 to 0xe7, and warning follows at 0xe8.
	 */
	public static final int unusual_nodata = 0x7f0200e4;
	public static final int unusual_nonet = 0x7f0200e5;
	public static final int unusual_serverdown = 0x7f0200e6;
	public static final int unusual_usercancel = 0x7f0200e7;
	public static final int warning = 0x7f0200e8;
	/**
	 * The last three entries, 0xe9 to 0xeb, close the drawable range. Since 0xeb is the highest
	 * index and none are skipped, this class holds 0xeb + 1 = 236 drawable IDs.
	 */
	public static final int xiamidef = 0x7f0200e9;
	public static final int xiamiplaymusiclogo = 0x7f0200ea;
	public static final int xiaomi_home_set = 0x7f0200eb;
}
