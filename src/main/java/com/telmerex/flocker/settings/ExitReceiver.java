/*
 * Holds the activity it closes; the screen that registers it must unregister it when destroyed, as
 * BasePreferenceActivity does in onDestroy.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity when the exit broadcast (com.brilezo.lock.exit_activity) arrives.
 */
final class ExitReceiver extends BroadcastReceiver {
    private final Activity activity;

    ExitReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
