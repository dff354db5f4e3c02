package com.telmerex.flocker.settings;

import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.function.DialogHelper;

/**
 * Run on the main thread when the startup worker finds the one-key lock helper too old: tells the
 * user that the old helper is being removed, so a new one can be installed.
 */
final class MainThreadTask implements Runnable {
    private final MainActivity activity;

    MainThreadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogHelper.showToast(activity, R.string.onelock_upgrade_pending);
    }
}
