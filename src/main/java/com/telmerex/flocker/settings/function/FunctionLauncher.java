package com.telmerex.flocker.settings.function;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen of the app, named by its class, from outside an activity (the lock screen).
 */
public final class FunctionLauncher {

	private FunctionLauncher() {
	}

	public static void open(Context context, String page) {
		Intent intent = new Intent();
		intent.setClassName(context, page);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
