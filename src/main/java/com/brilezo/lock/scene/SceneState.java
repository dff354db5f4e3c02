package com.brilezo.lock.scene;

/** Retry bookkeeping of one scene download: attempts so far and the time of the last one. */
public final class SceneState {
    int sceneId;
    int count;
    long stateTime;
    DownloadCallback callback;
}
