package com.telmerex.flocker.settings;

import android.content.DialogInterface;

/**
 * Cancelling the picture loading dialog stops the load, whose result is then dropped, and lets
 * another picture be picked.
 */
final class ImportCancelListener implements DialogInterface.OnCancelListener {
    final PictureScreenActivity activity;

    ImportCancelListener(PictureScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.progressDialog = null;
        if (activity.importTask != null) {
            activity.importTask.cancel(true);
            activity.importTask = null;
        }
    }
}
