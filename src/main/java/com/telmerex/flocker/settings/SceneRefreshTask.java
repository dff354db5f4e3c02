package com.telmerex.flocker.settings;

import com.brilezo.lock.scene.SceneManager;

/**
 * Brings the stored scene rows whose cache has expired up to date from the server, off the main
 * thread.
 */
final class SceneRefreshTask implements Runnable {
    final ScenesGridActivity activity;

    SceneRefreshTask(ScenesGridActivity activity) {
        this.activity = activity;
    }

    final void executeTask() {
        new Thread(this, "SceneRefresh").start();
    }

    @Override
    public final void run() {
        try {
            SceneManager.getInstance().checkExpiredScenes(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
