package com.telmerex.flocker.settings;

import android.content.DialogInterface;

/**
 * The home module install dialog: the positive button installs the bundled home module; any other
 * answer stops the screen asking again on resume.
 */
class InstallClickListener implements DialogInterface.OnClickListener {
    private final HomeKeySettingActivity activity;

    InstallClickListener(HomeKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.installHomeApk();
        } else {
            activity.needsRecheck = true;
        }
    }
}
