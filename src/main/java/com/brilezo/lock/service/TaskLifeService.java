package com.brilezo.lock.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilezo.lock.scene.SceneManager;

/**
 * Looks after the scene library while it runs: every five minutes the waiting downloads are
 * retried and the Wi-Fi updates started.
 */
public final class TaskLifeService {
    static final long PERIOD = 5 * 60 * 1000L;
    private static Handler handler;
    private static Runnable check;

    private TaskLifeService() {
    }

    public static synchronized boolean isRunning() {
        return handler != null;
    }

    public static synchronized void start(final Context context) {
        if (handler != null) return;
        handler = new Handler(Looper.getMainLooper());
        check = new Runnable() {
            @Override
            public void run() {
                SceneManager.getInstance().autoUpdateWifi();
                SceneManager.getInstance().checkExpiredScenes(context);
                synchronized (TaskLifeService.class) {
                    if (handler != null) handler.postDelayed(this, PERIOD);
                }
            }
        };
        handler.postDelayed(check, PERIOD);
    }

    /** Counts the next check from now. */
    public static synchronized void refresh(Context context) {
        if (handler == null) return;
        handler.removeCallbacks(check);
        handler.postDelayed(check, PERIOD);
    }

    public static synchronized void stop(Context context) {
        if (handler == null) return;
        handler.removeCallbacks(check);
        handler = null;
        check = null;
    }
}
