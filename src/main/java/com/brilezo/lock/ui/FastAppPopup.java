/*
 * Paints the pattern pad into an off-screen bitmap each frame and shows it as a full-screen
 * texture, while GL touches are turned into MotionEvents the pad understands; check results reach
 * the listener set through setOnCheckListener.
 */
package com.brilezo.lock.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brilezo.lock.app.AppContext;
import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.view.GLView;
import com.gl.view.TouchTracker;
import com.telmerex.flocker.settings.widget.CodeInputListener;
import com.telmerex.flocker.settings.widget.MyCodeView;
import com.telmerex.flocker.settings.widget.PatternView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The figure-code check that a fast app opened from the lock asks for (fast way 2): the settings'
 * pattern pad drawn over the scene, telling its listener the pattern drawn.
 */
final class FastAppPopup extends GLView {
	private final PatternView pattern;
	private final Bitmap bitmap;
	private final Canvas bitmapCanvas;
	private Texture texture;
	private boolean touching;

	FastAppPopup(Context context) {
		MyCodeView.screenWidth = AppContext.screenWidth;
		MyCodeView.screenHeight = AppContext.screenHeight;
		// The pad's scale is relative to a 480×800 layout: a 720-wide screen gives scaleX 1.5.
		MyCodeView.scaleX = AppContext.screenWidth / 480f;
		MyCodeView.scaleY = AppContext.screenHeight / 800f;
		pattern = new PatternView(context);
		// At least 1×1, since createBitmap throws on a zero width or height.
		bitmap = Bitmap.createBitmap(Math.max(1, AppContext.screenWidth), Math.max(1, AppContext.screenHeight),
				Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
	}

	void setOnCheckListener(CodeInputListener listener) {
		pattern.setListener(listener);
	}

	/** A wrong pattern: the pad clears and tells so. */
	void showError() {
		pattern.showError();
	}

	@Override
	public final void draw(GL10 gl, GlCanvas canvas) {
		// Clears to transparent so the last frame's strokes don't stay under the new ones.
		bitmap.eraseColor(0);
		pattern.drawPattern(bitmapCanvas);
		if (texture != null) {
			// The previous frame's texture is freed before a new one is made, so only one is held.
			texture.deleteTexture(gl);
		}
		texture = new Texture("FAST_APP_POPUP");
		texture.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
		canvas.drawTexture(gl, texture, 0f, 0f, AppContext.screenWidth, AppContext.screenHeight);
	}

	@Override
	public final boolean onTouch(TouchTracker tracker) {
		int action;
		// A release without a press ends nothing and is not taken; a first unreleased report is
		// DOWN, later ones MOVE.
		if (tracker.isReleased()) {
			if (!touching) {
				return false;
			}
			touching = false;
			action = MotionEvent.ACTION_UP;
		} else if (!touching) {
			touching = true;
			action = MotionEvent.ACTION_DOWN;
		} else {
			action = MotionEvent.ACTION_MOVE;
		}
		// Times are zero; the pad is given only the action and the point.
		MotionEvent event = MotionEvent.obtain(0L, 0L, action, tracker.getCurrentPoint().x,
				tracker.getCurrentPoint().y, 0);
		boolean handled = pattern.handleTouch(event);
		event.recycle();
		return handled;
	}

	@Override
	public final void release() {
		if (texture != null) {
			texture.recycle();
			texture = null;
		}
		pattern.recycle();
		super.release();
	}
}
