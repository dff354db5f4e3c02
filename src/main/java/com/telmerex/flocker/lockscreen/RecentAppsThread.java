package com.telmerex.flocker.lockscreen;

/**
 * Started when the recent-apps list opens over the lock screen: after a short wait it brings the
 * lock screen back on top of the list.
 */
final class RecentAppsThread extends Thread {
    private final CoreService service;

    RecentAppsThread(CoreService s) {
        service = s;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            return;
        }
        if (CoreService.isKeyguardShowing()) {
            LockscreenActivity.startLockscreen(service);
        }
    }
}
