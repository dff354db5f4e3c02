/*
 * Handles the buttons of a dialog shown from MainActivity. The positive button runs the setup
 * checks, saves their state and continues the launch flow. Any other button opens a web page and
 * finishes the activity. Exceptions are printed, not rethrown.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.prefs.SetupChecker;
import com.brilezo.lock.util.LockUtils;

final class MainDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDialogClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                SetupChecker checker = new SetupChecker(activity.getApplicationContext());
                checker.runChecks();
                checker.saveState();
                activity.startLaunchFlow();
            } else {
                LockUtils.openUrl(activity.getApplicationContext(), "http://app.example/down.html");
                activity.finish();
            }
            // If a branch above throws, this is skipped and the dialog stays open.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
