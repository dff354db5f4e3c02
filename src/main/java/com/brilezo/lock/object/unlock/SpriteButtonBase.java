package com.brilezo.lock.object.unlock;

import com.gl.flash.FlashSprite;

/**
 * A sprite button of the password unlock: its sprite at (x, y), its touch rectangle, and the
 * default, down and up sequences it plays.
 */
class SpriteButtonBase {
	final UnlockPasswordObject owner;
	float x, y;
	String fileName;
	float touchX, touchY, touchWidth, touchHeight;
	int defaultAction, downAction, upAction;
	FlashSprite sprite;
	int idleId, pressId, releaseId;
	boolean pressed;
	boolean releasing;

	SpriteButtonBase(UnlockPasswordObject owner, byte marker) {
		this.owner = owner;
	}

	/** Loads the sprite (once) and takes the sequences from the actions. */
	void load() {
		idleId = defaultAction;
		pressId = downAction;
		releaseId = upAction;
		if (sprite == null && fileName != null) {
			sprite = owner.loadSprite(fileName);
		}
		if (sprite != null) {
			sprite.setOffset(x, y);
		}
	}

	void start() {
		pressed = false;
		releasing = false;
		if (sprite != null) {
			sprite.setSequenceById(idleId);
		}
	}

	void move(float dx, float dy) {
		x += dx;
		y += dy;
		touchX += dx;
		touchY += dy;
		if (sprite != null) {
			sprite.setOffset(x, y);
		}
	}

	boolean containsPoint(float px, float py) {
		return px >= touchX && px <= touchX + touchWidth && py >= touchY && py <= touchY + touchHeight;
	}
}
