package com.brilezo.lock.scene;

/** Told when a scene's files have been reset by SceneManager.reloadSceneAsync. */
public interface ReloadCallback {
    void onReloaded();
}
