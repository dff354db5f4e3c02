/*
 * Records that setup is done whatever the user answers, then opens the home guide screen only for
 * the positive button.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.telmerex.flocker.common.AppPreferences;

/**
 * The setup prompt: any answer marks the setup as done; the positive one opens the guide.
 */
final class SetupClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    SetupClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Written with commit, so the flag is stored before the dialog closes or the guide starts,
        // and it is written for every button, not just the positive one.
        AppPreferences.getInstance(activity).edit().putBoolean("prefs_setup_complete", true).commit();
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent().setClassName(activity,
                    "com.telmerex.flocker.settings.HomeGuideScreenActivity"));
        }
    }
}
