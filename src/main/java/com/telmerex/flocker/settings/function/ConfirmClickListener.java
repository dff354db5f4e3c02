/*
 * Button listener for the restart prompt built by DialogHelper.showRestartDialog: a positive press
 * opens app settings for this package, stores the enabled flag and starts CoreService, and every
 * press dismisses the dialog.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;

import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.lockscreen.CoreService;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ConfirmClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppUtils.openAppSettings(this.activity, this.activity.getPackageName());
            AppPreferences.setFlockerEnabled(this.activity, true);
            CoreService.start(this.activity);
        }
        dialog.dismiss();
    }
}
