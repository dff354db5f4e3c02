package com.telmerex.flocker.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of the scene detail: any message sets the action buttons from the current
 * row again.
 */
final class SceneHandler extends Handler {
    final SceneDetailFragment fragment;

    SceneHandler(SceneDetailFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (fragment.cursor != null && !fragment.cursor.isClosed()) {
            fragment.refreshActions();
        }
    }
}
