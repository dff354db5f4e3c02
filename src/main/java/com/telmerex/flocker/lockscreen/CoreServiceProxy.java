/*
 * Foreground service that posts a minimum-priority notification when created and, one second
 * later, posts a DelayedStartTask built with this service. onBind returns null, so clients cannot
 * bind to it.
 */
package com.telmerex.flocker.lockscreen;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import com.telmerex.flocker.R;

public class CoreServiceProxy extends Service {

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = new NotificationCompat.Builder(this).setPriority(Notification.PRIORITY_MIN).build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        // The launcher icon is attached only above JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            notification.icon = R.drawable.ic_launcher;
        }

        startForeground(1, notification);

        new Handler().postDelayed(new DelayedStartTask(this), 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification shown by startForeground.
        stopForeground(true);
    }
}
