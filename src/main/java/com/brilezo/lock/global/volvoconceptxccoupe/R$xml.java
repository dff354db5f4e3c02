package com.brilezo.lock.global.volvoconceptxccoupe;

/**
 * XML resource ids, type 0x05. 2131034112 is 0x7F050000 (entry 0), and the entries run
 * consecutively to brilezo_city_list_upgrade at entry 9.
 */
public final class R$xml {
   public static final int accessibilityservice = 2131034112;
   public static final int preference_advance_setting = 2131034113;
   public static final int preference_attention_setting = 2131034114;
   public static final int preference_code_setting = 2131034115;
   public static final int preference_desksprite_setting = 2131034116;
   public static final int preference_main_setting = 2131034117;
   public static final int preference_personality_setting = 2131034118;
   public static final int preferences_home_key = 2131034119;
   public static final int brilezo_city_list = 2131034120;
   public static final int brilezo_city_list_upgrade = 2131034121;
}
