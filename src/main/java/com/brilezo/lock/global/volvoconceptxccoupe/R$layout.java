/*
 * Gives each layout resource name its Android resource id in package 0x7F, type 0x03, so code can
 * inflate or set a layout through a Java constant. Unlike the id class, the 77 fields are declared
 * in value order, one apart, from 2130903040 (0x7F030000, appwidget_error) to 2130903116
 * (0x7F03004C, scenes_grid_fragment). Because they are compile-time constants, the values are
 * inlined into the classes that use them, and those classes see a change only after recompiling.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$layout {
   /**
    * 2130903040 - 2130706432 (0x7F000000) = 196608 = 0x30000, which leaves type 0x03 and entry
    * 0x0000.
    */
   public static final int appwidget_error = 2130903040;
   public static final int online_scenes = 2130903041;
   public static final int preference_activity_with_custom_title = 2130903042;
   /**
    * The brilezo_ layouts run without a gap from entry 3 (2130903043) to entry 70 (2130903110,
    * brilezo_toast_layout), between the three unprefixed layouts above and the qrcode_ and scene
    * layouts below.
    */
   public static final int brilezo_activity_title_layout = 2130903043;
   public static final int brilezo_choice_list_item_layout = 2130903044;
   public static final int brilezo_choosecity_list_item_layout = 2130903045;
   public static final int brilezo_choosecity_screen_layout = 2130903046;
   public static final int brilezo_code_setting_screen_layout = 2130903047;
   public static final int brilezo_customdialog_diyface_expandablegroup_layout = 2130903048;
   public static final int brilezo_customdialog_diyface_expandablelist_layout = 2130903049;
   public static final int brilezo_customdialog_diyface_layout = 2130903050;
   public static final int brilezo_customdialog_diyfacelist_layout = 2130903051;
   public static final int brilezo_customdialog_normal_layout = 2130903052;
   public static final int brilezo_customdialog_progress_layout = 2130903053;
   public static final int brilezo_customdialog_singlechoice_layout = 2130903054;
   public static final int brilezo_detail_popapp_item_layout = 2130903055;
   public static final int brilezo_detail_popapp_screen_layout = 2130903056;
   public static final int brilezo_detailscene_screen_layout = 2130903057;
   public static final int brilezo_detailscene_viewitem_layout = 2130903058;
   public static final int brilezo_diymask_screen_layout = 2130903059;
   public static final int brilezo_download_notification_layout = 2130903060;
   public static final int brilezo_faq_screen_layout = 2130903061;
   public static final int brilezo_findcity_list_item_layout = 2130903062;
   public static final int brilezo_findcity_screen_layout = 2130903063;
   public static final int brilezo_function_choice_list_item_layout = 2130903064;
   public static final int brilezo_function_choice_screen_layout = 2130903065;
   public static final int brilezo_gridscene_banner_layout = 2130903066;
   public static final int brilezo_gridscene_classiftylist_item_layout = 2130903067;
   public static final int brilezo_gridscene_normallist_item_layout = 2130903068;
   public static final int brilezo_gridscene_screen_layout = 2130903069;
   public static final int brilezo_homeguide_screen_layout = 2130903070;
   public static final int brilezo_item_doubleline_arrow_bottom_layout = 2130903071;
   public static final int brilezo_item_doubleline_arrow_top_layout = 2130903072;
   public static final int brilezo_item_doubleline_icon_arrow_bottom_layout = 2130903073;
   public static final int brilezo_item_doubleline_switch_bottom_layout = 2130903074;
   public static final int brilezo_item_doubleline_switch_top_layout = 2130903075;
   public static final int brilezo_item_singleline_arrow_bottom_layout = 2130903076;
   public static final int brilezo_item_singleline_arrow_top_layout = 2130903077;
   public static final int brilezo_item_switch_layout = 2130903078;
   public static final int brilezo_launcherapp_list_item_layout = 2130903079;
   public static final int brilezo_launcherapp_screen_layout = 2130903080;
   public static final int brilezo_localscene_normallist_item_layout = 2130903081;
   public static final int brilezo_localscene_screen_layout = 2130903082;
   /**
    * brilezo_lock and brilezo_lock2 are separate layouts with adjacent entries 43 and 44 (0x2B and
    * 0x2C).
    */
   public static final int brilezo_lock = 2130903083;
   public static final int brilezo_lock2 = 2130903084;
   public static final int brilezo_logo_screen_layout = 2130903085;
   public static final int brilezo_media_guide_layout = 2130903086;
   public static final int brilezo_moreapp_listitem_layout = 2130903087;
   public static final int brilezo_moreapp_screen_layout = 2130903088;
   public static final int brilezo_morescene_screen_layout = 2130903089;
   public static final int brilezo_notification_def_layout = 2130903090;
   public static final int brilezo_notificationapp_screen_layout = 2130903091;
   public static final int brilezo_picture_screen_layout = 2130903092;
   public static final int brilezo_popapp_banner_layout = 2130903093;
   public static final int brilezo_popapp_item_layout = 2130903094;
   public static final int brilezo_popapp_screen_layout = 2130903095;
   public static final int brilezo_removeapp_list_item_layout = 2130903096;
   public static final int brilezo_removeapp_screen_layout = 2130903097;
   public static final int brilezo_scene_loading_layout = 2130903098;
   public static final int brilezo_scene_screen_layout = 2130903099;
   public static final int brilezo_setting_centermessage_layout = 2130903100;
   public static final int brilezo_setting_leftmessage_layout = 2130903101;
   public static final int brilezo_setting_seekbar_layout = 2130903102;
   public static final int brilezo_setting_title_layout = 2130903103;
   public static final int brilezo_share_screen_layout = 2130903104;
   public static final int brilezo_single_ver_guide_layout = 2130903105;
   public static final int brilezo_suggestion_list_item_layout = 2130903106;
   public static final int brilezo_suggestion_screen_layout = 2130903107;
   public static final int brilezo_sysmessage_list_item_layout = 2130903108;
   public static final int brilezo_sysmessage_screen_layout = 2130903109;
   public static final int brilezo_toast_layout = 2130903110;
   /**
    * qrcode_capture, qrcode_encode and qrcode_history_list_item take entries 71 to 73.
    */
   public static final int qrcode_capture = 2130903111;
   public static final int qrcode_encode = 2130903112;
   public static final int qrcode_history_list_item = 2130903113;
   public static final int scene_detail = 2130903114;
   /**
    * Entry 75 (0x7F03004B) is not the same number as the R$id field of the same name (0x7F0C00D4);
    * a layout parameter needs this constant.
    */
   public static final int scenes_grid = 2130903115;
   public static final int scenes_grid_fragment = 2130903116;
}
