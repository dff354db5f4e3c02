package com.telmerex.flocker.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.brilezo.lock.app.AppContext;

/**
 * Watches the system screen-off timeout and keeps the lock screen's copy of it current.
 */
final class FastAppObserver extends ContentObserver {
    private final CoreService service;

    FastAppObserver(CoreService s, Handler h) {
        super(h);
        service = s;
    }

    @Override
    public final void onChange(boolean selfChange) {
        int timeout = Settings.System.getInt(service.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        if (timeout >= 0) {
            AppContext.lockTimeout = timeout;
        }
    }
}
