package com.brilezo.lock.net;

import com.telmerex.locker.api.dtd.app.AppPositionResult;

/**
 * Told when a request for the recommended apps ended, with its result when it succeeded.
 */
public interface ResultCallback {
	void onPositionResult(boolean success, AppPositionResult result);
}
