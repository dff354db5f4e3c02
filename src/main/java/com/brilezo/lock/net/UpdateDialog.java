package com.brilezo.lock.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.R;

/** Shows the client update's download, and why it failed, as a notification. */
final class UpdateDialog {
    static final int ID = 1000002;
    static final String CHANNEL = "update";

    private static NotificationManager manager() {
        NotificationManager manager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    AppContext.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    private static void post(String title, String text, boolean ongoing) {
        Notification notification = new Notification.Builder(AppContext.context, CHANNEL)
                .setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(text)
                .setOngoing(ongoing).build();
        manager().notify(ID, notification);
    }

    void show() {
        post(AppContext.context.getString(R.string.app_name),
                AppContext.context.getString(R.string.dialog_version_alert_update), true);
    }

    void showError(String title, String message) {
        post(title, message, false);
    }

    void dismiss() {
        manager().cancel(ID);
    }
}
