package com.telmerex.flocker.lockscreen;

import android.os.Handler;

/**
 * Keeps the system keyguard off while CoreService runs (disableKeyguard()) and gives it back when
 * the service stops (reenableKeyguard()).
 */
final class LockscreenController {
    private final CoreService service;
    private final Handler handler;

    LockscreenController(CoreService s, Handler h) {
        service = s;
        handler = h;
    }

    final void disableKeyguard() {
        service.tryDisableKeyguard(false);
    }

    final void reenableKeyguard() {
        handler.removeMessages(196614);
        handler.removeMessages(196615);
        service.tryReenableKeyguard(false);
    }
}
