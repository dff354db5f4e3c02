/*
 * On the positive button, reads the status of activity.versionId from VersionStore. Status 4 is
 * the downloaded state written by VersionDownService, and in that case the install runs instead of
 * a new download. Otherwise it starts VersionDownService with that id; the service ignores the
 * request while a download for the id is already running.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.prefs.VersionStore;

/**
 * The new-version dialog: the positive button installs a finished download or starts the
 * download; either way the screen closes.
 */
final class VersionUpdateClickListener implements DialogInterface.OnClickListener {
    final VersionDownloadActivity activity;

    VersionUpdateClickListener(VersionDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is dismissed first, whichever button was pressed.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            VersionStore store = new VersionStore(activity);
            boolean downloaded = store.getStatus(activity.versionId) == 4;
            store.close();
            if (downloaded) {
                activity.installApk();
                // The install path returns here without calling finish().
                return;
            }
            Intent intent = new Intent(activity, VersionDownService.class);
            intent.putExtra("NotificationId", activity.versionId);
            // The service treats any Action other than Stop as a start request.
            intent.putExtra("Action", "Start");
            activity.startService(intent);
        }
        activity.finish();
    }
}
