/*
 * Lists style resource ids in package 0x7F, type 0x0D, as int constants for code that takes a
 * style or theme id. The 26 values cover entries 0 through 25, from 2131558400 (0x7F0D0000) to
 * 2131558425 (0x7F0D0019), but they are not declared in that order.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$style {
   /**
    * CaptureTheme is entry 1 and the field after it is entry 0; transparent2 through
    * LockscreenTheme hold entries 2 to 8, and leba_bg_layout through home_item hold 9 to 25.
    */
   public static final int CaptureTheme = 2131558401;
   public static final int QihooCheckUpdateDialog = 2131558400;
   public static final int leba_bg_layout = 2131558409;
   public static final int leba_bg_base_layout = 2131558410;
   public static final int activity_title = 2131558411;
   public static final int setting_listitem_left_icon = 2131558412;
   public static final int setting_listitem_title2 = 2131558413;
   public static final int setting_listitem_title = 2131558414;
   public static final int setting_listitem_summary = 2131558415;
   public static final int setting_title = 2131558416;
   public static final int setting_listitem_arrow = 2131558417;
   public static final int title_short_button = 2131558418;
   public static final int main_title = 2131558419;
   public static final int main_titlebg = 2131558420;
   public static final int title_sysmessage_button = 2131558421;
   public static final int Dialog = 2131558422;
   public static final int NotificationText = 2131558423;
   public static final int NotificationTitle = 2131558424;
   public static final int home_item = 2131558425;
   public static final int transparent2 = 2131558402;
   public static final int transparent3 = 2131558403;
   public static final int AppThemeBase = 2131558404;
   public static final int AppTheme = 2131558405;
   public static final int LockscreenAnimation = 2131558406;
   public static final int LockscreenBaseTheme = 2131558407;
   public static final int LockscreenTheme = 2131558408;
}
