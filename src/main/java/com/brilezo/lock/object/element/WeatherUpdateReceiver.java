package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * New live or forecast weather: the panel shows it.
 */
final class WeatherUpdateReceiver extends BroadcastReceiver {
	private final WeatherView owner;

	WeatherUpdateReceiver(WeatherView owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.refreshCurrentWeather();
		owner.updateForecast();
	}
}
