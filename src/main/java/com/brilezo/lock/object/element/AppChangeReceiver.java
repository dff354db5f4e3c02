package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds the sidebar's items when the user changes its list in the settings.
 */
final class AppChangeReceiver extends BroadcastReceiver {
	private final EdgeAppContainer owner;

	AppChangeReceiver(EdgeAppContainer owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.rebuildItems();
	}
}
