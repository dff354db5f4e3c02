/*
 * Keeps the multi_window_enabled system setting at 0 while registered and flags on CoreService
 * that it was turned on. startWatching and stopWatching both check the watching flag, so repeated
 * calls register or unregister the observer only once.
 */
package com.telmerex.flocker.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * While the lock screen shows, switches the multi-window setting off again whenever something turns
 * it on (startWatching()); stopWatching() stops watching.
 */
final class MultiWindowController extends ContentObserver {
    private final CoreService service;
    private boolean watching;

    MultiWindowController(CoreService s, Handler h) {
        super(h);
        service = s;
    }

    final void startWatching() {
        if (!watching) {
            service.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("multi_window_enabled"), false, this);
            watching = true;
        }
    }

    final void stopWatching() {
        if (watching) {
            service.getContentResolver().unregisterContentObserver(this);
            watching = false;
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Writing 0 triggers onChange again, but the setting then reads 0, so the write does not
        // loop.
        if (!CoreService.isSelfFinished()
                && 1 == Settings.System.getInt(service.getContentResolver(), "multi_window_enabled", 0)) {
            // This class only sets the flag and never clears it.
            CoreService.multiWindowWasEnabled = true;
            Settings.System.putInt(service.getContentResolver(), "multi_window_enabled", 0);
        }
    }
}
