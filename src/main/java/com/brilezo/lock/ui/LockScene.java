package com.brilezo.lock.ui;

import android.view.KeyEvent;

import com.gl.view.GLView;

/**
 * A scene that the lock controller shows over the lock scene (the DIY editor, a custom scene): it
 * takes the keys, and stop ends it before it is destroyed.
 */
public abstract class LockScene extends GLView {

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/** Whether the scene took the back key; false lets the controller close it. */
	public boolean onBackPressed() {
		return false;
	}

	/** Ready to be drawn. */
	public boolean isReady() {
		return isRunning();
	}

	/** Shown by the controller: the scene starts. */
	@Override
	public void onShow() {
		start();
	}

	public void stop() {
		onHide();
		pause();
	}
}
