package com.brilezo.lock.scene;

import android.content.Context;

import com.brilezo.lock.prefs.PrefsStore;

/**
 * The scene library's numbers kept across restarts: per scene, the bytes downloaded (100000 + id),
 * the total (110000 + id) and the highest percent shown (120000 + id); and which tasks run.
 */
public final class SceneStore extends PrefsStore {
    public SceneStore(Context context) {
        super(context, "scene_store");
    }

    public final int getInt(int key) {
        return getInt(key, 0);
    }

    public final void setSize(int key, int size) {
        putInt(key, size);
    }

    public final void setTaskRunning(String key, boolean running) {
        putBoolean("task_running_" + key, running);
    }
}
