package com.telmerex.flocker.settings;

/**
 * Shows the loaded notification apps on the main thread.
 */
final class NotificationAppUpdater implements Runnable {
    final NotificationAppLoader loader;

    NotificationAppUpdater(NotificationAppLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        if (!loader.activity.isFinishing()) {
            loader.activity.showPages();
        }
    }
}
