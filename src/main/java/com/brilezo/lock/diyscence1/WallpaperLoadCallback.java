package com.brilezo.lock.diyscence1;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Loads the wallpaper page's icons and thumbnails off the GL thread.
 */
final class WallpaperLoadCallback implements DataLoadCallback {
    private final DiyWallpaperScene scene;

    WallpaperLoadCallback(DiyWallpaperScene scene) {
        this.scene = scene;
    }

    @Override
    public void onDataLoaded(ActionRequest request) {
        scene.loadResources();
    }
}
