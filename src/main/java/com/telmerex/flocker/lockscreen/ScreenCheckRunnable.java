/*
 * Collapses the status bar and reposts itself on the activity's handler every 300 ms; the loop
 * ends once CoreService reports self-finished.
 */
package com.telmerex.flocker.lockscreen;

import com.telmerex.flocker.common.AppUtils;

final class ScreenCheckRunnable implements Runnable {
    final LockscreenActivity activity;

    ScreenCheckRunnable(LockscreenActivity a) {
        activity = a;
    }
    @Override
    public final void run() {
        AppUtils.collapseStatusBar(activity);
        // repost check runnable.
        if (!CoreService.isSelfFinished())
            activity.handler.postDelayed(this, 300);

    }
}
