package com.brilezo.lock.util;

/**
 * Picks one entry of a per-scene array; an index outside the array (or no array) gives null or 0.
 */
public final class ArrayUtils {
	private ArrayUtils() {
	}

	public static String pick(String[] array, int index) {
		return array != null && index >= 0 && index < array.length ? array[index] : null;
	}

	public static int pick(int[] array, int index) {
		return array != null && index >= 0 && index < array.length ? array[index] : 0;
	}

	public static float pick(float[] array, int index) {
		return array != null && index >= 0 && index < array.length ? array[index] : 0f;
	}

	/** The message lines of one scene. */
	public static String[] pickMessage(String[][] array, int index) {
		return array != null && index >= 0 && index < array.length ? array[index] : null;
	}
}
