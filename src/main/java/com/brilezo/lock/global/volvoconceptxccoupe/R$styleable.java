/*
 * ListPreference holds two attribute ids, 0x7F010000 and 0x7F010001 (type 0x01), and the two
 * constants below are their positions in that array.
 */
package com.brilezo.lock.global.volvoconceptxccoupe;

public final class R$styleable {
   public static final int[] ListPreference = new int[]{2130771968, 2130771969};
   /**
    * This is an index, not a resource id: index 0 selects 2130771968 from the array, so reordering
    * the array would also require changing these indexes.
    */
   public static final int ListPreference_entries = 0;
   public static final int ListPreference_entryValues = 1;
}
