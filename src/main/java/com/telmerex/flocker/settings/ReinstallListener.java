package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The guide's home module reinstall (versions 2 to 5): the positive button asks the system to
 * remove the old module; its result (request 2) goes on to the install.
 */
final class ReinstallListener implements DialogInterface.OnClickListener {
    private final HomeGuideScreenActivity activity;

    ReinstallListener(HomeGuideScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivityForResult(new Intent(Intent.ACTION_DELETE,
                    Uri.parse("package:com.telmerex.flocker.home"))
                    .putExtra(Intent.EXTRA_RETURN_RESULT, true), 2);
        }
    }
}
