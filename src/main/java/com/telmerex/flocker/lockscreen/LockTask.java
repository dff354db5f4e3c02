package com.telmerex.flocker.lockscreen;

/**
 * Posted after HOME was pressed on the lock screen: brings the lock screen back if it is still
 * locked. cancel() takes it off the handler.
 */
final class LockTask implements Runnable {
    private final CoreService service;

    LockTask(CoreService s) {
        service = s;
    }

    @Override
    public final void run() {
        if (!CoreService.isSelfFinished()) {
            LockscreenActivity.startLockscreen(service);
        }
    }

    final void cancel() {
        if (service.handler != null) {
            service.handler.removeCallbacks(this);
        }
    }
}
