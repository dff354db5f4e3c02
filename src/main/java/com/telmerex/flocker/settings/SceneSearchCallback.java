package com.telmerex.flocker.settings;

import android.view.View;

import com.brilezo.lock.net.LoadCallback;

/**
 * The scene detail's fetch of its scene from the server: a failure shows the retry button; a
 * success hides it and, when nothing was shown yet, reads the list again.
 */
final class SceneSearchCallback implements LoadCallback {
    final SceneDetailFragment fragment;

    SceneSearchCallback(SceneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(boolean success) {
        if (fragment.getActivity() == null || fragment.tipImage == null) {
            return;
        }
        fragment.tipImage.setVisibility(success ? View.GONE : View.VISIBLE);
        if (success && fragment.cursor == null) {
            fragment.getLoaderManager().restartLoader(5, null, fragment);
        }
    }
}
