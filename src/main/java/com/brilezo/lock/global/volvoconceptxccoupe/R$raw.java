/*
 * Gives the single raw resource, beep, the id 2131099648, which is 0x7F060000: package 0x7F, type
 * 0x06, entry 0.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$raw {
   public static final int beep = 2131099648;
}
