package com.brilezo.lock.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockMode;
import com.gl.view.GLView;

/**
 * What the lock scene asks of the lock controller that owns it (AppContext.controller): run an
 * element's intent, open the camera, stop or restart the scene and end the lock.
 */
public abstract class LockController extends GLView {

	/** Runs the intent an element asked for; false when the lock stays. */
	public abstract boolean handleIntent(Intent intent);

	public abstract void openCamera();

	public abstract void stopScene();

	public abstract void restartScene();

	/** Ends the lock screen; animate lets it play its exit first. */
	public abstract void finishUnlock(boolean animate);

	/** Shows the text as a toast, from any thread. */
	public static void showToast(final String text) {
		if (AppContext.context == null || text == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** A successful unlock: the torch that the lock turned on no longer belongs to it. */
	public static void onUnlockSuccess() {
		LockMode.onUnlocked();
	}
}
