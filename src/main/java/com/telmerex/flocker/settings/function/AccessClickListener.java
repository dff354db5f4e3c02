package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;

import com.telmerex.flocker.common.AppPreferences;

/**
 * The low-storage dialog: the positive button turns the option that blocks the network on low
 * storage off, so the next try goes ahead.
 */
final class AccessClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    AccessClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppPreferences.getInstance(activity).edit().putBoolean("prefs_closetnet_enabled", false).commit();
        }
        dialog.dismiss();
    }
}
