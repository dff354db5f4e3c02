/*
 * Loads the element's sprite when checkFileName runs and starts sequence 0 at the element's
 * position. Each onDraw then draws the sprite and advances it one frame. translate moves the
 * sprite with the element, and recycle frees it, after which drawing is skipped.
 */
package com.brilezo.lock.object.unlock;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.object.element.LockElement;

import javax.microedition.khronos.opengles.GL10;

/**
 * Scene element 9508: an animation laid over the scene. Its file is a sprite, played in a loop at
 * the element's position.
 */
public final class EffectLayerElement extends LockElement {
	private FlashSprite sprite;

	public EffectLayerElement(int sceneId) {
		super(sceneId);
	}

	@Override
	public void checkFileName(GL10 gl) {
		super.checkFileName(gl);
		sprite = loadSprite(getFileName());
		if (sprite != null) {
			sprite.uploadTextures(gl);
			sprite.setOffset(getPosX(), getPosY());
			sprite.setSequence(0);
		}
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		if (sprite != null) {
			sprite.draw(gl, canvas);
			// Update comes after draw, so the frame just shown was the current one and the next
			// onDraw shows the one after it.
			sprite.update();
		}
	}

	@Override
	public void onDrawEnd(GL10 gl) {
		ResourceLoader.bindSprite(gl, sprite);
	}

	@Override
	public void translate(float dx, float dy) {
		super.translate(dx, dy);
		if (sprite != null) {
			sprite.setOffset(getPosX(), getPosY());
		}
	}

	@Override
	public void recycle() {
		super.recycle();
		if (sprite != null) {
			sprite.release();
			sprite = null;
		}
	}
}
