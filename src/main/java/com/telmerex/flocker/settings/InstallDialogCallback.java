package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The one-key lock prompt shown while this app is a device administrator: the positive button
 * opens the security settings, where it can be turned off; either way the screen closes.
 */
final class InstallDialogCallback implements DialogInterface.OnClickListener {
    final OneKeyCheckActivity activity;

    InstallDialogCallback(OneKeyCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        }
        activity.finish();
    }
}
