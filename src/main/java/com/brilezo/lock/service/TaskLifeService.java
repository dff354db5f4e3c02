package com.brilezo.lock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process alive while scene downloads and updates run: SceneManager starts it when work
 * is pending and the settings stop it when automatic updates are turned off.
 */
public class TaskLifeService extends Service {
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, TaskLifeService.class));
    }

    /** Tells the running service that the pending work changed. */
    public static void refresh(Context context) {
        start(context);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TaskLifeService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
