package com.telmerex.flocker.settings;

import android.support.v4.app.Fragment;

import com.brilezo.lock.net.LoadCallback;
import com.brilezo.lock.net.SceneStore;
import com.telmerex.flocker.R;

/**
 * Loads the store's scene lists from the server (the featured scenes and the first page of
 * scenes); when they are stored, the list shown is read again.
 */
final class SceneLoadTask implements Runnable, LoadCallback {
    final ScenesGridActivity activity;

    SceneLoadTask(ScenesGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SceneStore.loadFeaturedScenes(activity.getApplicationContext(), this);
        SceneStore.loadScenesAsync(activity.getApplicationContext(), this);
    }

    @Override
    public final void onLoaded(boolean success) {
        if (!success || activity.isFinishing()) {
            return;
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        if (shown instanceof SceneFragment) {
            ((SceneFragment) shown).refresh();
        }
    }
}
