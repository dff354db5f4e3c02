/*
 * Content observer that calls CoreService's postRecheck on each change it sees, with callbacks
 * delivered on the given handler.
 */
package com.telmerex.flocker.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {
    final CoreService service;

    SettingsObserver(CoreService s, Handler h) {
        super(h);
        service = s;
    }
    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        service.postRecheck();
    }
}
