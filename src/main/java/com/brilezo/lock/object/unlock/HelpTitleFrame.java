/*
 * Draws its sprite, or failing that its texture at scale, and claims touches that land on the
 * picture. A single-finger release there opens helpFrame when it is hidden.
 */
package com.brilezo.lock.object.unlock;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;

import javax.microedition.khronos.opengles.GL10;

/**
 * Help title of a frame or meter unlock; a tap on it shows its "?" button.
 */
final class HelpTitleFrame {
	final float scale;
	HelpFrame helpFrame;
	FlashSprite sprite;
	Texture texture;
	float posX, posY;
	float alignX, alignY;
	int showId;

	HelpTitleFrame(float scale) {
		this.scale = scale;
	}

	void draw(GL10 gl, GlCanvas canvas) {
		if (sprite != null) {
			sprite.draw(gl, canvas);
			sprite.update();
			// sequence "0" plays once, then sequence 1 loops
			if ("0".equals(sprite.getSequenceName()) && sprite.isLastFrame()) {
				sprite.setSequenceById(1);
			}
		} else if (texture != null) {
			canvas.drawTextureScaled(gl, texture, posX - alignX, posY - alignY, scale, scale);
		}
	}

	boolean onTouchEvent(TouchTracker touch) {
		float width;
		float height;
		if (sprite != null) {
			width = sprite.getWidth();
			height = sprite.getHeight();
		} else if (texture != null) {
			width = texture.getWidth() * scale;
			height = texture.getHeight() * scale;
		} else {
			return false;
		}
		float left = posX - alignX;
		float top = posY - alignY;
		float x = touch.getDownPoint().x;
		float y = touch.getDownPoint().y;
		// There is no margin, so with left 50 and width 100 only x from 50 to 150 counts.
		if (x < left || x > left + width || y < top || y > top + height) {
			return false;
		}
		// A frame that is already shown is left alone, so a second tap does not restart its show
		// sequence.
		if (touch.isReleased() && !touch.isMultiTouch() && helpFrame != null && !helpFrame.active) {
			helpFrame.open();
		}
		return true;
	}

	/**
	 * Uploads both the sprite and the texture when they are set, while draw uses only one of them.
	 */
	void loadResources(GL10 gl) {
		if (sprite != null) {
			sprite.uploadTextures(gl);
		}
		if (texture != null) {
			texture.load(gl);
		}
	}

	void release() {
		if (sprite != null) {
			sprite.release();
			sprite = null;
		}
		if (texture != null) {
			texture.release();
			texture = null;
		}
	}
}
