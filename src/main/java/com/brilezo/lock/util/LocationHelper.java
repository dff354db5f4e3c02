/*
 * Reports whether location is switched on, and gives false when no LocationManager is available.
 */
package com.brilezo.lock.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the device's location is switched on.
 */
public final class LocationHelper {
	private LocationHelper() {
	}

	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isLocationEnabled();
	}
}
