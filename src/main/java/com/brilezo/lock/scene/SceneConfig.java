package com.brilezo.lock.scene;

/** Told when a scene's files changed (updated or reset). */
interface SceneConfig {
    void onSceneChanged(int sceneId);
}
