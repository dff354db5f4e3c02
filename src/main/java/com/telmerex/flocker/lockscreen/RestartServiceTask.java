package com.telmerex.flocker.lockscreen;

import android.content.Context;

/**
 * Restarts the core service after the lock screen had to close on a failure.
 */
final class RestartServiceTask implements Runnable {
    private final Context context;

    RestartServiceTask(Context c) {
        context = c;
    }

    @Override
    public final void run() {
        CoreService.startWithReason(context, "restart");
    }
}
