package com.telmerex.flocker.settings.function;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short messages of the background work (scene downloads), shown as toasts from any thread. */
public final class MessageHelper {
    private MessageHelper() {
    }

    public static void show(final Context context, final int msgId) {
        if (context == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
