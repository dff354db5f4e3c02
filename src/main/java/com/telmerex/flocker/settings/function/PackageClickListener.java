/*
 * Handles the package problem dialog, where the positive button opens the system info page of this
 * app's own package.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;

import com.telmerex.flocker.common.AppUtils;

/**
 * The package problem dialog: the positive button opens this app's info page.
 */
final class PackageClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    PackageClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes on every button; only the positive one goes on to open the settings
        // page.
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppUtils.openAppSettings(activity, activity.getPackageName());
        }
    }
}
