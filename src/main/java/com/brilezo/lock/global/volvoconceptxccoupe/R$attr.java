/*
 * Holds the IDs of two custom attributes, entries 0 and 1 under attribute type 01.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$attr {
	public static final int entries = 0x7f010000;
	public static final int entryValues = 0x7f010001;
}
