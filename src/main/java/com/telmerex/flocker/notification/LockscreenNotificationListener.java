/*
 * The static instance is set only between connect and disconnect, so cancelNotification does
 * nothing while the listener is not bound. Posted notifications reach NotificationCache only for
 * packages in its appPackages set. A removal drops the package's entry from the notifications map
 * and broadcasts a refresh only when an entry was actually there.
 */
package com.telmerex.flocker.notification;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * The system's notification listener: while connected it keeps NotificationCache filled with the
 * newest notification of each app chosen for the lock screen.
 */
public class LockscreenNotificationListener extends NotificationListenerService {

    /**
     * Shared with cancelNotification; it is null before connection and after disconnection.
     */
    static LockscreenNotificationListener instance;

    @Override
    public void onListenerConnected() {
        instance = this;
        NotificationCache.init(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        // appPackages is null until the cache is filled, so notifications posted before then are
        // ignored.
        if (NotificationCache.appPackages != null && NotificationCache.appPackages.contains(pkg)) {
            Notification n = sbn.getNotification();
            NotificationCache.recordNotification(this, pkg, n, true, sbn.getKey(), n.priority);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removal is keyed by package, so removing any one notification of an app drops that app's
        // cached entry; the broadcast fires only if the map held one.
        if (NotificationCache.notifications != null
                && NotificationCache.notifications.remove(sbn.getPackageName()) != null) {
            sendBroadcast(new Intent("com.brilezo.lock.chick.notification"));
        }
    }

    @Override
    public void onListenerDisconnected() {
        NotificationCache.release(this);
        instance = null;
    }

    /**
     * Cancels the app's status-bar notification whose title or text is the given one.
     */
    static void cancelNotification(String pkg, String title, String text) {
        // Read once, so the null check and the loop use the same reference.
        LockscreenNotificationListener listener = instance;
        if (listener == null) {
            return;
        }
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (pkg.equals(sbn.getPackageName())) {
                Notification n = sbn.getNotification();
                CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence x = n.extras.getCharSequence(Notification.EXTRA_TEXT);
                // A match on the title (against the extras' title or the ticker) or on the text is
                // enough; a null argument never matches, and every matching notification of the
                // package is cancelled, not just the first.
                if ((title != null && (TextUtils.equals(title, t) || TextUtils.equals(title, n.tickerText)))
                        || (text != null && TextUtils.equals(text, x))) {
                    listener.cancelNotification(sbn.getKey());
                }
            }
        }
    }
}
