package com.telmerex.flocker.settings.lock;

import android.content.Context;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.common.db.ElementLoader;

/**
 * The saved configuration of the lock scenes: the element states and the saved root that a scene
 * keeps in the element table.
 */
public final class LockConfigHelper {

	private LockConfigHelper() {
	}

	/** Forgets what the current scene saved, so it loads as its files describe it. */
	public static void clearState(Context context) {
		ElementLoader.delete(context, AppContext.sceneId);
	}

	/** Puts the DIY scene (scene 1) back to its default: its saved elements are dropped. */
	public static void restoreDefault(Context context) {
		ElementLoader.delete(context, 1);
	}
}
