package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the message bubble on "com.brilezo.lock.close.sprite.message".
 */
final class CloseReceiver extends BroadcastReceiver {
	private final MessageSprite sprite;

	CloseReceiver(MessageSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		sprite.sendRemoveBroadcast();
		sprite.dismissOverlay();
	}
}
