package com.brilezo.lock.ui;

import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;

import javax.microedition.khronos.opengles.GL10;

/**
 * The scene the lock controller enters for a scene that is not the DIY one: the lock scene it
 * customizes stays in view and takes the touches, with a line of state text below it; back
 * closes it.
 */
final class CustomScene extends LockScene {
	/** The lock scene being customized. */
	final LockSceneMode clockElement;
	final StateText stateTime = new StateText();

	CustomScene(LockSceneMode scene) {
		this.clockElement = scene;
	}

	@Override
	public final void update() {
		if (clockElement != null) {
			clockElement.update();
		}
	}

	@Override
	public final void draw(GL10 gl, GlCanvas canvas) {
		if (clockElement != null) {
			clockElement.draw(gl, canvas);
		}
		stateTime.draw(gl, canvas);
	}

	@Override
	public final boolean onTouch(TouchTracker tracker) {
		return clockElement != null && clockElement.onTouch(tracker);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode != KeyEvent.KEYCODE_BACK && clockElement != null && clockElement.onKeyDown(keyCode, event);
	}

	@Override
	public final void destroy() {
		stateTime.setText(null);
		super.destroy();
	}
}
