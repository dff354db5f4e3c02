package com.brilezo.lock.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Switches airplane mode. Writing the setting needs a system permission; without it the system's
 * airplane-mode screen is opened so that the user can switch it.
 */
public final class AirplaneModeHelper {
	private AirplaneModeHelper() {
	}

	public static void setAirplaneMode(Context context, boolean on) {
		try {
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
			Intent changed = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			changed.putExtra("state", on);
			context.sendBroadcast(changed);
		} catch (SecurityException e) {
			Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
