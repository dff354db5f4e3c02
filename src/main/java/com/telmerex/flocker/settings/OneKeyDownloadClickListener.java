/*
 * On the positive button, copies a bundled APK from assets into the app's files directory when it
 * is not there yet, then starts installing it. Whatever button was pressed, the dialog is
 * dismissed and OneKeyCheckActivity is finished.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.io.File;
import com.telmerex.flocker.R;

final class OneKeyDownloadClickListener implements DialogInterface.OnClickListener {
    final OneKeyCheckActivity activity;

    OneKeyDownloadClickListener(OneKeyCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // When external storage is not mounted, nothing is copied or installed; only a
                // toast is shown.
                if (AppUtils.isExternalStorageMounted()) {
                    final File dir = activity.getFilesDir();
                    final File path = new File(dir, "onelock.apk");
                    // An existing onelock.apk is reused as is, so the asset is copied at most once
                    // per file.
                    if (!path.exists()) {
                        final boolean success = LockUtils.copyAssetFile(
                                "apk/DockOneLock.apk", path,
                                activity.getApplicationContext());
                        if (!success) {
                            DialogHelper.showToast(activity, R.string.save_apk_failed);
                        }
                    }
                    // Checked again after the copy so install runs when the file was already there
                    // or the copy created it; a failed copy that left no file skips installing.
                    if (path.exists()) {
                        LockUtils.installApk(path, activity.getApplicationContext());
                    }
                } else {
                    DialogHelper.showToast(activity, R.string.save_apk_sdcard_unavailable);
                }
                break;
            }
        }
        dialog.dismiss();
        activity.finish();
    }
}
