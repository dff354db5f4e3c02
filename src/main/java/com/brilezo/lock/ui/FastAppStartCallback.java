package com.brilezo.lock.ui;

import android.content.Intent;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Starting an app from the lock when a fast way is set: the code check of that fast way comes
 * first, and the app starts once it passes (handleFastAppIntent).
 */
final class FastAppStartCallback implements DataLoadCallback {
	final LockViewController owner;
	final String packageName;
	final String className;
	final int fastWay;

	FastAppStartCallback(LockViewController owner, String packageName, String className, int fastWay) {
		this.owner = owner;
		this.packageName = packageName;
		this.className = className;
		this.fastWay = fastWay;
	}

	@Override
	public final void onDataLoaded(ActionRequest request) {
		owner.dispatchFastApp(fastWay,
				new Intent().putExtra("packagename", packageName).putExtra("classname", className));
	}
}
