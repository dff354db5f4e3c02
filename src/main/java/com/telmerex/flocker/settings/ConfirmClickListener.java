/*
 * Dialog button handler: the positive button opens the system settings screen for the package
 * string it was built with, and every button, positive or not, closes the dialog afterwards.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.telmerex.flocker.common.AppUtils;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final HomeKeySettingActivity activity;
    final String text;

    ConfirmClickListener(HomeKeySettingActivity activity, String pkg) {
        super();
        this.activity = activity;
        this.text = pkg;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppUtils.openAppSettings(activity, text);
        }
        dialog.dismiss();
    }
}
