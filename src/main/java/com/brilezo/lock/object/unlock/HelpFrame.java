package com.brilezo.lock.object.unlock;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;

import javax.microedition.khronos.opengles.GL10;

/**
 * The "?" button of a frame or meter unlock. Hidden until its help title is tapped; a tap on it,
 * or anywhere else, plays its hide sequence, after which it is hidden again.
 */
final class HelpFrame {
	FlashSprite sprite;
	float posX, posY;
	float alignX, alignY;
	int showId, hideId;
	/** Shown. */
	boolean active;
	/** Its hide sequence is playing. */
	boolean dismissed;

	/** The sprite is drawn at its own size, so the unit scales are not kept. */
	HelpFrame(float scaleX, float scaleY) {
	}

	/** Starts the show sequence. */
	void open() {
		active = true;
		dismissed = false;
		if (sprite != null) {
			sprite.setSequenceById(showId);
			sprite.setOffset(posX, posY);
		}
	}

	/** Starts the hide sequence. */
	void dismiss() {
		dismissed = true;
		if (sprite != null) {
			sprite.setSequenceById(hideId);
			sprite.setOffset(posX, posY);
		}
	}

	void draw(GL10 gl, GlCanvas canvas) {
		if (sprite == null || !active) {
			return;
		}
		sprite.draw(gl, canvas);
		sprite.update();
		if (dismissed && sprite.isLastFrame()) {
			active = false;
		}
	}

	boolean onTouchEvent(TouchTracker touch) {
		if (!active || !touch.isReleased()) {
			return active;
		}
		if (!dismissed) {
			dismiss();
		}
		return true;
	}

	void loadResources(GL10 gl) {
		if (sprite != null) {
			sprite.uploadTextures(gl);
		}
	}

	void release() {
		if (sprite != null) {
			sprite.release();
			sprite = null;
		}
	}
}
