package com.brilezo.lock.object.widget;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.brilezo.lock.object.element.LockElement;

import javax.microedition.khronos.opengles.GL10;

/**
 * A lock-scene element shown as a panel over the scene: it draws its background texture over its
 * bounds and can take itself out of the scene that shows it.
 */
abstract class GlPanel extends LockElement {
	protected Texture backgroundTexture;
	private boolean visible = true;

	GlPanel(int themeId) {
		super(themeId);
	}

	/** False once the panel has been taken out of its scene. */
	public final boolean isVisible() {
		return visible;
	}

	/** Takes the panel out of the scene that shows it (once). */
	protected final void dismissOverlay() {
		if (visible) {
			visible = false;
			if (getComponent() != null) {
				getComponent().releaseElement(this);
			}
		}
	}

	/** A panel is made in code, not read from a script file: it has no file name to check. */
	@Override
	public void checkFileName(GL10 gl) {
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		if (backgroundTexture != null) {
			canvas.drawTexture(gl, backgroundTexture, getLeft(), getTop(), getWidth(), getHeight());
		}
	}

	@Override
	public void recycle() {
		super.recycle();
		if (backgroundTexture != null) {
			backgroundTexture.release();
			backgroundTexture = null;
		}
	}
}
