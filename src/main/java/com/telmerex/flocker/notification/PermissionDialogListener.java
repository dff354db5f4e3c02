package com.telmerex.flocker.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The notification-permission dialog's buttons: the positive one opens the system page where the
 * lock screen's notification access is granted.
 */
final class PermissionDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    PermissionDialogListener(Activity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
        dialog.dismiss();
    }
}
