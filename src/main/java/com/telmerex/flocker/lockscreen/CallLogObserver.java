package com.telmerex.flocker.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the call log: a new call rechecks the lock screen's unread list.
 */
final class CallLogObserver extends ContentObserver {
    private final CoreService service;

    CallLogObserver(CoreService s, Handler h) {
        super(h);
        service = s;
    }

    @Override
    public final void onChange(boolean selfChange) {
        service.postRecheck();
    }
}
