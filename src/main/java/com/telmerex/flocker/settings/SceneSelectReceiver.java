package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telmerex.flocker.R;

/**
 * The scene in use changed: the scene list shown by the store is read again.
 */
final class SceneSelectReceiver extends BroadcastReceiver {
    final ScenesGridActivity activity;

    SceneSelectReceiver(ScenesGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        if (shown instanceof SceneFragment) {
            ((SceneFragment) shown).refresh();
        }
    }
}
