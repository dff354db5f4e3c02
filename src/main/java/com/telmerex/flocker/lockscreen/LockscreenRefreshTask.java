/*
 * Runnable that tells the current LockscreenActivity instance to bring the previous task to the
 * front.
 */
package com.telmerex.flocker.lockscreen;

final class LockscreenRefreshTask implements Runnable {

	@Override
	public final void run() {
		LockscreenActivity.instance.bringPreviousTaskToFront();
	}

}
