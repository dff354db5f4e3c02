package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A sprite character's broadcasts: the lock shown again or the feedback closed put it back to its
 * idle action; "stop sound" pauses its sounds.
 */
final class SpriteBroadcastReceiver extends BroadcastReceiver {
	private final SpriteObject owner;

	SpriteBroadcastReceiver(SpriteObject owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.brilezo.lock.sprite.stop.sound".equals(action)) {
			owner.pauseSprites();
		} else if ("com.brilezo.show_lock".equals(action)
				|| "com.brilezo.close_feedback".equals(action)) {
			owner.feedbackActive = false;
			if (owner.animation != null) {
				owner.animation.setSequenceById(owner.idleActionId);
			}
		}
	}
}
