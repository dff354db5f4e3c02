package com.brilezo.lock.object.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds the wallpaper strip when a DIY wallpaper was added, removed or replaced.
 */
final class DiyScapeReceiver extends BroadcastReceiver {
	final DiyScapeSelectView owner;

	DiyScapeReceiver(DiyScapeSelectView owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.onDismiss();
	}
}
