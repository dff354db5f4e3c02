/*
 * Holds IDs of boolean resources under type byte 09; resolving one through the resources yields
 * the true or false value set for the current device configuration.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$bool {
	public static final int config_coreserviceproxy_enabled = 0x7f090003;
	public static final int config_enable_large_heap = 0x7f090000;
	public static final int config_is_jelly_bean = 0x7f090001;
	public static final int config_is_jelly_bean_mr2 = 0x7f090004;
	public static final int config_is_not_jelly_bean = 0x7f090002;
}
