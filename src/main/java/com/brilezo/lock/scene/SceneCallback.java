package com.brilezo.lock.scene;

/** Hears the download progress of scenes, in percent. */
public interface SceneCallback {
    void onDownloadProgress(int sceneId, int percentage);
}
