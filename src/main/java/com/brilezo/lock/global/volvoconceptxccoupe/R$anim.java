/*
 * Holds integer IDs for animation resources. Each ID splits into 0x7f for the app package, 04 for
 * the animation type and a four-digit entry index, which here runs from 0 to 7 in listed order.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$anim {
	public static final int oppo_lock_screen_exit = 0x7f040000;
	public static final int progress_loading_anim = 0x7f040001;
	public static final int brilezo_anim_in_alpha = 0x7f040002;
	public static final int brilezo_anim_in_fade = 0x7f040003;
	public static final int brilezo_anim_in_right = 0x7f040004;
	public static final int brilezo_anim_out_alpha = 0x7f040005;
	public static final int brilezo_anim_out_hold = 0x7f040006;
	public static final int brilezo_anim_out_left = 0x7f040007;
}
