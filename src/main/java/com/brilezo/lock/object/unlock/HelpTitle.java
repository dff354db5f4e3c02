/*
 * Draws the title as a sprite when one is set, or else as a texture scaled by the owner's unit
 * scale, and claims touches in a box around it. A single-finger release in that box makes the
 * owner's hidden help button drawable and starts its show sequence.
 */
package com.brilezo.lock.object.unlock;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;

import javax.microedition.khronos.opengles.GL10;

/**
 * Help title of a slide unlock. A tap on it shows the layer's "?" button with its show sequence.
 */
final class HelpTitle {
	final UnlockLayer owner;
	float posX, posY;
	float anchorX, anchorY;
	int showId;
	FlashSprite sprite;
	Texture texture;

	HelpTitle(UnlockLayer owner) {
		this.owner = owner;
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
			canvas.drawTextureScaled(gl, texture, posX - anchorX, posY - anchorY, owner.getUnitScale(),
					owner.getUnitScale());
		}
	}

	boolean onTouch(TouchTracker touch) {
		float width;
		float height;
		if (sprite != null) {
			// Sprite sizes are used as they are; only the texture size is multiplied by the unit
			// scale.
			width = sprite.getWidth();
			height = sprite.getHeight();
		} else if (texture != null) {
			width = texture.getWidth() * owner.getUnitScale();
			height = texture.getHeight() * owner.getUnitScale();
		} else {
			return false;
		}
		// At unit scale 1.5 the margin is 24, so a picture at left 100 with width 200 takes x from
		// 76 to 324.
		int margin = (int) (16 * owner.getUnitScale());
		float left = posX - anchorX;
		float top = posY - anchorY;
		float x = touch.getDownPoint().x;
		float y = touch.getDownPoint().y;
		if (x < left - margin || x > left + width + margin || y < top - margin || y > top + height + margin) {
			return false;
		}
		HelpButton button = owner.helpButton;
		if (touch.isReleased() && !touch.isMultiTouch() && button != null && !button.drawable) {
			button.drawable = true;
			button.dismissed = false;
			if (button.image != null) {
				button.image.setSequenceById(button.showId);
				button.image.setOffset(button.posX, button.posY);
			}
		}
		// Every touch inside the box is consumed, even when the button is already shown or is
		// missing.
		return true;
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
