package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told that a DIY face's pictures were saved again (its id) or all restored: marks the face so
 * that its next frame drops the old GL texture.
 */
final class DiyFaceReceiver extends BroadcastReceiver {
	private final DiyFace owner;

	DiyFaceReceiver(DiyFace owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.brilezo.lock.diy.onekey_resume".equals(intent.getAction())
				|| intent.getLongExtra("id", 0L) == owner.id) {
			owner.textureLoaded = true;
		}
	}
}
