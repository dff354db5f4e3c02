package com.brilezo.lock.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On a scene config change, lets the manager pick up its waiting downloads and updates. */
final class SceneChangeReceiver extends BroadcastReceiver {
    final SceneManager manager;

    SceneChangeReceiver(SceneManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.resumeTasks();
    }
}
