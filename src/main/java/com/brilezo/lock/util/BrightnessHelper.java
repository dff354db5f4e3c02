/*
 * Reads the system's screen brightness settings through Settings.System; nothing here writes them.
 */
package com.brilezo.lock.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The system's screen brightness settings.
 */
public final class BrightnessHelper {
	private BrightnessHelper() {
	}

	public static boolean isAutoBrightness(Context context) {
		// A missing mode setting counts as manual, so only an explicit automatic value returns
		// true.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	/** The manual brightness, 0 to 255. */
	public static int getBrightness(Context context) {
		// When the setting is missing, 255 is returned.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}
}
