package com.brilezo.lock.ui;

import android.content.Context;

import com.gl.canvas.GlCanvas;
import com.gl.view.GLView;
import com.gl.view.TouchTracker;
import com.telmerex.flocker.settings.widget.CodeInputListener;

import javax.microedition.khronos.opengles.GL10;

/**
 * The code check that a fast app opened from the lock asks for (fast way 2): the lock's code pad as
 * a popup over the scene, telling its listener the code entered.
 */
final class FastAppPopup extends GLView {
	private final PasswordKeypad keypad;

	FastAppPopup(Context context) {
		keypad = new PasswordKeypad(context);
	}

	void setOnCheckListener(CodeInputListener listener) {
		keypad.setListener(listener);
	}

	/** A wrong code: the pad clears and pulses. */
	void showError() {
		keypad.showError();
	}

	@Override
	public final void update() {
		keypad.update();
	}

	@Override
	public final void draw(GL10 gl, GlCanvas canvas) {
		keypad.draw(gl, canvas);
	}

	@Override
	public final boolean onTouch(TouchTracker tracker) {
		return keypad.onTouch(tracker);
	}

	@Override
	public final void release() {
		keypad.release();
		super.release();
	}
}
