package com.telmerex.flocker.notification;

/**
 * Lets the lock screen's message list drop a notification it showed; the key is the app's package.
 */
public final class NotificationHelper {

    public static void cancel(String key) {
        NotificationCache.removeNotification(key);
    }
}
