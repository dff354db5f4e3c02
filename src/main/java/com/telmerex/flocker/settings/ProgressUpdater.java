package com.telmerex.flocker.settings;

import android.widget.BaseAdapter;

/**
 * Shows a scene's download progress on the main thread: the list rows are bound again (their
 * status text carries the percentage) and the action buttons follow the row's new state.
 */
final class ProgressUpdater implements Runnable {
    final SceneDetailFragment fragment;
    final int state;
    final int percentage;

    ProgressUpdater(SceneDetailFragment fragment, int state, int percentage) {
        this.fragment = fragment;
        this.state = state;
        this.percentage = percentage;
    }

    @Override
    public final void run() {
        if (fragment.sceneList == null || fragment.cursor == null || fragment.cursor.isClosed()) {
            return;
        }
        if (fragment.sceneList.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) fragment.sceneList.getAdapter()).notifyDataSetChanged();
        }
        fragment.refreshActions();
    }
}
