package com.brilezo.lock.object.unlock;

import com.gl.flash.FlashSprite;

/**
 * One node picture of a pattern unlock: its sprite, the touch bounds, the collision bounds that a
 * drawn segment must cross, and the point the line is drawn to (all sprite-local).
 */
final class ResourceItem {
	final GestureLine owner;
	FlashSprite sprite;
	float boundsX, boundsY, boundsWidth, boundsHeight;
	float hitX, hitY, hitWidth, hitHeight;
	float connX, connY;

	ResourceItem(GestureLine owner) {
		this.owner = owner;
	}

	void release() {
		if (sprite != null) {
			sprite.release();
			sprite = null;
		}
	}
}
