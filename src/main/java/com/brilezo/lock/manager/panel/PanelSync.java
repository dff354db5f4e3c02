package com.brilezo.lock.manager.panel;

import android.content.Intent;

import com.brilezo.lock.app.AppContext;

/**
 * Tells the other parts of the lock that the DIY editor changed the scene's panels: reset marks
 * them changed, sync sends the scene-configuration broadcast once.
 */
public final class PanelSync {
	private static boolean changed;

	private PanelSync() {
	}

	public static synchronized void reset() {
		changed = true;
	}

	public static synchronized void sync() {
		if (!changed || AppContext.AppContext == null) {
			return;
		}
		changed = false;
		Intent intent = new Intent("com.brilezo.lock.sceneconfig.change");
		intent.putExtra("id", AppContext.sceneId);
		intent.putExtra("pid", android.os.Process.myPid());
		AppContext.AppContext.sendBroadcast(intent);
	}
}
