package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;


/**
 * The upgrade dialog: the positive button opens the version download screen on its upgrade action
 * (5).
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    UpgradeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent().setClassName(activity,
                    "com.telmerex.flocker.settings.VersionDownloadActivity").putExtra("action", 5));
        }
    }
}
