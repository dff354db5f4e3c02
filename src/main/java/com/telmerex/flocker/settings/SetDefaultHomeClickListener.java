package com.telmerex.flocker.settings;

import android.content.DialogInterface;

/**
 * Step 2 of the home key: the positive button opens the system's launcher choice.
 */
final class SetDefaultHomeClickListener implements DialogInterface.OnClickListener {
    private final HomeKeySettingActivity activity;

    SetDefaultHomeClickListener(HomeKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            HomeKeySettingActivity.showHomeResolver(activity);
        }
    }
}
