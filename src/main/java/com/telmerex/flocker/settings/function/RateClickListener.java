package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;

import com.brilezo.lock.util.LockUtils;

/**
 * The rate dialog: the positive button opens this app's page in the market.
 */
final class RateClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    RateClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LockUtils.openUrl(activity, "market://details?id=" + activity.getPackageName());
        }
        dialog.dismiss();
    }
}
