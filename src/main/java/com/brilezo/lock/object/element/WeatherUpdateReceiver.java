package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * New live or forecast weather: the open panel shows it (a closed one reads it when it opens).
 */
final class WeatherUpdateReceiver extends BroadcastReceiver {
	private final WeatherView owner;

	WeatherUpdateReceiver(WeatherView owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (owner.state != 0) {
			owner.refreshCurrentWeather();
			owner.updateForecast();
		}
	}
}
