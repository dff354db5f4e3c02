package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The guide's home module update (version 1): the positive button opens the home key screen,
 * which installs the bundled module at once.
 */
final class UpgradeListener implements DialogInterface.OnClickListener {
    private final HomeGuideScreenActivity activity;

    UpgradeListener(HomeGuideScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivityForResult(new Intent(activity, HomeKeySettingActivity.class)
                    .putExtra("fromguide", true).putExtra("forceUpgrade", true), 1);
        }
    }
}
