/*
 * Closes the lock screen: it finishes the activity, releases its resources, then starts
 * RestartServiceTask on a new thread with the application context. Any exception is printed and
 * the remaining steps are skipped.
 */
package com.telmerex.flocker.lockscreen;

import com.telmerex.flocker.FLockerApp;

final class FinishRunnable implements Runnable {
    final LockscreenActivity activity;

    FinishRunnable(LockscreenActivity a) {
        activity = a;
    }
    @Override
    public final void run() {
        try {
            activity.finish();
            activity.releaseResources();
            RestartServiceTask thread = new RestartServiceTask(FLockerApp.appContext);
            new Thread(thread).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
