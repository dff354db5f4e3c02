package com.brilezo.lock.util;

import android.graphics.Paint;

/**
 * Number parsing for values read from scene scripts, ini files and server answers: text that is
 * not a number gives 0.
 */
public final class NumberParser {

	private NumberParser() {
	}

	public static int toInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseInt(String s) {
		return toInt(s);
	}

	public static int parse(String s) {
		return toInt(s);
	}

	public static long toLong(String s) {
		if (s == null) {
			return 0L;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A temperature such as "23℃" or "-5°": the sign and the digits it starts with.
	 */
	public static int parseTemperature(String s) {
		if (s == null) {
			return 0;
		}
		int end = 0;
		if (end < s.length() && s.charAt(end) == '-') {
			end++;
		}
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return toInt(s.substring(0, end));
	}

	/**
	 * The text cut into lines that each fit width when drawn with paint.
	 */
	public static String[] getSplitStringArray(String text, float width, Paint paint) {
		return LockUtils.wrapText(text, width, paint);
	}
}
