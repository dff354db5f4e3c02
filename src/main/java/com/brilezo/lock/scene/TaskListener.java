package com.brilezo.lock.scene;

/** Told when a scene task has ended. */
public interface TaskListener {
    void onTaskFinished(SceneTask task);
}
