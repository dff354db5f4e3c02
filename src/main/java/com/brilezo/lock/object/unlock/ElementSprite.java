package com.brilezo.lock.object.unlock;

import com.gl.flash.FlashSprite;

/**
 * One picture of the chord unlock's elements: its sprite and the rectangle (relative to the
 * element) that takes a drag.
 */
final class ElementSprite {
	final LockObject owner;
	FlashSprite texture;
	float clickX, clickY, clickWidth, clickHeight;

	ElementSprite(LockObject owner) {
		this.owner = owner;
	}

	static void releaseResource(ElementSprite sprite) {
		if (sprite != null && sprite.texture != null) {
			sprite.texture.release();
			sprite.texture = null;
		}
	}
}
