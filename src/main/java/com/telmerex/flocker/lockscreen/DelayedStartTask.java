package com.telmerex.flocker.lockscreen;

/**
 * Run one second after CoreServiceProxy went foreground with notification id 1: the proxy leaves
 * the foreground and stops, taking the shared notification with it.
 */
final class DelayedStartTask implements Runnable {
    private final CoreServiceProxy proxy;

    DelayedStartTask(CoreServiceProxy p) {
        proxy = p;
    }

    @Override
    public final void run() {
        proxy.stopForeground(true);
        proxy.stopSelf();
    }
}
