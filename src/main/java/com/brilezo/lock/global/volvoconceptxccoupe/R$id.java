/*
 * Maps each name to an Android resource id of the form 0xPPTTEEEE, here package 0x7F and type
 * 0x0C, so code can name an id resource by a Java constant instead of a literal number. The 219
 * fields take every entry from 0 through 218 exactly once, from 2131492864 (0x7F0C0000, position)
 * up to 2131493082 (0x7F0C00DA, popapp_link). Each field is a static final int set from a
 * constant, so Java inlines the number into every class that reads it, and a changed value reaches
 * those classes only when they are recompiled. The class keeps no other state and offers nothing
 * to call.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

/**
 * Fields are not declared in value order: DIYToast opens the list at entry 199 (2131493063 -
 * 2131492864), and the very next field, FeedBackArrow, is entry 188. The highest value,
 * 2131493082, is therefore on popapp_link and not on the last line.
 */
public final class R$id {
   public static final int DIYToast = 2131493063;
   public static final int FeedBackArrow = 2131493052;
   public static final int FeedBackContent = 2131493050;
   public static final int FeedBackTime = 2131493051;
   public static final int ArrowLink = 2131493034;
   public static final int RemoveAppName = 2131493035;
   public static final int ReplyAll = 2131493053;
   public static final int ReplyContent = 2131493054;
   public static final int ReplyTime = 2131493055;
   public static final int RemoveAppIcon = 2131493033;
   /**
    * 2131492902 - 2131492864 = 38 = 0x26, so this is 0x7F0C0026; the capitalised names at the top
    * share the same type byte as the lower-case ones and differ only in their entry.
    */
   public static final int SingleFullButton = 2131492902;
   public static final int SysMessageContent = 2131493061;
   public static final int SysMessageTitle = 2131493060;
   public static final int ToastText = 2131493064;
   /**
    * The action_ names do not form one block: action_home_setting through action_complete hold
    * entries 111 to 115, action_select_image to action_show_history hold 204 to 206, and
    * action_settings to action_online_scene hold 213 to 216.
    */
   public static final int action_complete = 2131492979;
   public static final int action_home_setting = 2131492975;
   public static final int action_local_scene = 2131493079;
   public static final int action_manager = 2131492978;
   public static final int action_online_scene = 2131493080;
   public static final int action_phone = 2131492977;
   public static final int action_select_image = 2131493068;
   public static final int action_settings = 2131493077;
   public static final int action_show_history = 2131493070;
   public static final int action_sys_message = 2131493078;
   public static final int action_system_lock = 2131492976;
   public static final int action_toggle_torch = 2131493069;
   public static final int app_list = 2131493029;
   public static final int appsetting_appname = 2131492982;
   public static final int appsetting_gridview = 2131493009;
   public static final int appsetting_image = 2131492981;
   public static final int appsetting_name = 2131493007;
   public static final int appsetting_pullrefresh = 2131493008;
   public static final int appsetting_scrollLayout = 2131492985;
   public static final int appsetting_select = 2131492983;
   public static final int appsetting_selectnumber = 2131492984;
   public static final int appsetting_textpage = 2131492986;
   public static final int appwidget = 2131492997;
   public static final int arrow = 2131492980;
   public static final int banner_image = 2131492959;
   public static final int banner_layout = 2131492958;
   public static final int bottom_button_view = 2131493067;
   public static final int changecity_currentcity = 2131492887;
   public static final int checkBox = 2131492880;
   public static final int choosecity_listview = 2131492888;
   public static final int choosecity_title = 2131492881;
   public static final int chossecity_cnter = 2131492884;
   public static final int chossecity_name = 2131492882;
   public static final int chossecity_subname = 2131492883;
   public static final int codesetting_view = 2131492889;
   public static final int content = 2131492894;
   public static final int contents_text_view = 2131493071;
   public static final int cp_center_logo = 2131493003;
   public static final int cp_logo = 2131493002;
   /**
    * decode, decode_failed and decode_succeeded hold entries 2, 3 and 4, and with
    * launch_product_query, quit, restart_preview and return_scan_result they fill the run 2
    * through 8 without a gap.
    */
   public static final int decode = 2131492866;
   public static final int decode_failed = 2131492867;
   public static final int decode_succeeded = 2131492868;
   public static final int detailscene_bar = 2131492915;
   public static final int detailscene_guide = 2131492923;
   public static final int detailscene_nonet = 2131492924;
   public static final int detailscene_title = 2131492914;
   public static final int detailscene_view_layout = 2131492925;
   public static final int detailscene_viewpager = 2131492922;
   public static final int detailscreen_author = 2131492929;
   public static final int detailscreen_content = 2131492933;
   public static final int detailscreen_downpeople = 2131492930;
   public static final int detailscreen_endline = 2131492934;
   public static final int detailscreen_image = 2131492926;
   public static final int detailscreen_imageview03 = 2131492919;
   public static final int detailscreen_size = 2131492932;
   public static final int detailscreen_text = 2131492927;
   public static final int detailscreen_textview01 = 2131492916;
   public static final int detailscreen_textview02 = 2131492917;
   public static final int detailscreen_textview03 = 2131492918;
   public static final int detailscreen_textview04 = 2131492920;
   public static final int detailscreen_textview05 = 2131492921;
   public static final int detailscreen_updatetime = 2131492931;
   public static final int detailscreen_warning = 2131492928;
   public static final int dialog_list = 2131492895;
   public static final int diy_btn_end = 2131492999;
   public static final int diy_face_expandable_list_view = 2131492896;
   public static final int diy_mask_camera_button = 2131492938;
   public static final int diy_mask_choose_button = 2131492939;
   public static final int diy_mask_mirror_button = 2131492936;
   public static final int diy_mask_pic_view = 2131492940;
   public static final int diy_mask_save_button = 2131492937;
   public static final int diy_string = 2131493000;
   public static final int diyface_arrow = 2131492892;
   public static final int diyface_msg = 2131492891;
   public static final int diyface_pic = 2131492890;
   public static final int diytxtlayout = 2131492998;
   /**
    * empty_view, empty_view_progress and empty_view_image are entries 166, 167 and 168, so their
    * declaration order here differs from their numeric order.
    */
   public static final int empty_view = 2131493030;
   public static final int empty_view_image = 2131493032;
   public static final int empty_view_progress = 2131493031;
   public static final int faq_progressbar = 2131492944;
   public static final int faq_webview = 2131492945;
   public static final int feedback_list = 2131493059;
   public static final int feedback_tel = 2131493058;
   public static final int feedback_text = 2131493057;
   public static final int fileName = 2131492941;
   public static final int findcity_cancel = 2131492948;
   public static final int findcity_edit = 2131492947;
   public static final int findcity_list = 2131492949;
   public static final int findcity_name = 2131492946;
   public static final int fl = 2131492995;
   public static final int fragment_container = 2131493039;
   public static final int frame_buttom_layout = 2131492935;
   public static final int functionchoice_gridview = 2131492957;
   public static final int functionchoice_icon = 2131492951;
   public static final int functionchoice_layout = 2131492950;
   public static final int functionchoice_select = 2131492953;
   public static final int functionchoice_text = 2131492952;
   public static final int functionchoice_tip = 2131492956;
   public static final int grid_interview = 2131492969;
   public static final int grid_localview = 2131492970;
   public static final int gridscene_classiftyimage = 2131492960;
   public static final int gridscene_image = 2131492961;
   public static final int gridscene_imgloading = 2131493016;
   public static final int gridscene_lloadingtext = 2131493015;
   public static final int gridscene_maintitle = 2131492965;
   public static final int gridscene_name = 2131492962;
   public static final int gridscene_notcnon_regetbutton = 2131493011;
   public static final int gridscene_notconn_layout = 2131493010;
   public static final int gridscene_sceneloading = 2131493014;
   public static final int gridscene_select = 2131492963;
   public static final int gridscene_text = 2131492964;
   public static final int guide_jump = 2131493006;
   public static final int guide_over = 2131493004;
   public static final int guide_video = 2131493005;
   public static final int guide_view_layout = 2131492971;
   public static final int gv = 2131492996;
   public static final int history_share = 2131493073;
   public static final int history_time_stamp = 2131493075;
   public static final int history_title = 2131493074;
   public static final int home_back = 2131492973;
   public static final int home_guide_text = 2131492974;
   public static final int home_title = 2131492972;
   /**
    * imageView and textView are entries 14 and 15, while imageView1 is entry 153; similar names
    * say nothing about how close the numbers are.
    */
   public static final int imageView = 2131492878;
   public static final int imageView1 = 2131493017;
   public static final int image_view = 2131493072;
   public static final int imgloading = 2131492903;
   public static final int item_addmove = 2131492954;
   public static final int item_back = 2131492876;
   public static final int item_comit = 2131493056;
   public static final int item_diytime = 2131492990;
   public static final int item_findcity = 2131492885;
   public static final int item_gpscity = 2131492886;
   public static final int item_interscene = 2131492968;
   public static final int item_localscene = 2131492967;
   public static final int item_mainset = 2131492913;
   public static final int item_select = 2131493020;
   public static final int item_share = 2131493041;
   public static final int item_switch = 2131492955;
   public static final int item_sysmessage = 2131492966;
   public static final int item_title_layout = 2131492875;
   public static final int launch_product_query = 2131492869;
   public static final int localscene_delete = 2131492989;
   public static final int localscene_gridview = 2131492992;
   public static final int localscene_image = 2131492987;
   public static final int localscene_notcnon_regetbutton = 2131492994;
   public static final int localscene_notconn_layout = 2131492993;
   public static final int localscene_select = 2131492988;
   public static final int localscene_title = 2131492991;
   public static final int logo_image = 2131493001;
   public static final int mainsetting_maintitle = 2131492877;
   public static final int message = 2131492897;
   public static final int morescene_gridview = 2131493013;
   public static final int morescene_title = 2131493012;
   public static final int negativeButton = 2131492901;
   public static final int neutralButton = 2131492900;
   public static final int pager_strip = 2131492874;
   public static final int picture_button_layout = 2131493022;
   public static final int picture_choose_button = 2131493025;
   public static final int picture_rotate_button = 2131493023;
   public static final int picture_save_button = 2131493024;
   public static final int picture_view = 2131493021;
   public static final int popapp_button = 2131492912;
   public static final int popapp_content = 2131493028;
   public static final int popapp_icon = 2131492908;
   public static final int popapp_id = 2131493026;
   public static final int popapp_image = 2131492905;
   public static final int popapp_layout = 2131492904;
   /**
    * popapp_link is entry 218 (0xDA), the highest id in the class, even though it sits among the
    * other popapp_ fields rather than at the end.
    */
   public static final int popapp_link = 2131493082;
   public static final int popapp_list = 2131492911;
   public static final int popapp_name = 2131492909;
   public static final int popapp_size = 2131492910;
   public static final int popapp_status = 2131493027;
   public static final int popapp_text = 2131492907;
   public static final int popapp_text_layout = 2131492906;
   /**
    * position is entry 0 (0x7F0C0000), the lowest id here, and real_position further down is entry
    * 1.
    */
   public static final int position = 2131492864;
   public static final int positiveButton = 2131492899;
   public static final int preview_view = 2131493065;
   public static final int progress = 2131492943;
   public static final int quit = 2131492870;
   public static final int rate = 2131492942;
   public static final int real_position = 2131492865;
   public static final int removeapp_list = 2131493038;
   public static final int removeapp_tip = 2131493037;
   public static final int removeapp_title = 2131493036;
   public static final int restart_preview = 2131492871;
   public static final int return_scan_result = 2131492872;
   /**
    * R$layout also declares scenes_grid, as 2130903115 (0x7F03004B), while this one is 2131493076
    * (0x7F0C00D4); both are plain ints, so passing one where the other belongs still compiles but
    * names a different resource.
    */
   public static final int scenes_grid = 2131493076;
   public static final int seekbar = 2131493040;
   /**
    * share_cancel_image through share_title are declared in the reverse of their entries, running
    * from 182 down to 178.
    */
   public static final int share_cancel_image = 2131493046;
   public static final int share_image = 2131493045;
   public static final int share_number = 2131493044;
   public static final int share_text = 2131493043;
   public static final int share_title = 2131493042;
   public static final int showimage = 2131492898;
   public static final int single_down = 2131493049;
   public static final int single_imageview = 2131493047;
   public static final int single_start = 2131493048;
   public static final int sysmessage_list = 2131493062;
   public static final int textView = 2131492879;
   public static final int textViewMsg = 2131493019;
   public static final int textViewMsgTitle = 2131493018;
   public static final int theme_fragments_container = 2131493081;
   public static final int title = 2131492893;
   public static final int view_pager = 2131492873;
   /**
    * viewfinder_view is entry 202 (0xCA), with preview_view at 201 and bottom_button_view at 203
    * on either side of it.
    */
   public static final int viewfinder_view = 2131493066;
}
