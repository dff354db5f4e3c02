package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * New weather (live or forecast): the decoration picks its action and skin again.
 */
final class WeatherReceiver extends BroadcastReceiver {
	private final DecorationElement owner;

	WeatherReceiver(DecorationElement owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.onResume();
	}
}
