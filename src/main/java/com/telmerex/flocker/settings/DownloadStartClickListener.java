/*
 * Handles the answer to a download confirmation dialog in PersonalitySettingActivity. On the
 * positive button it checks the stored update state, the network, external storage and a
 * low-storage setting. It then either shows a toast saying why it stops, or broadcasts a start
 * intent and confirms with a toast. The dialog is dismissed whichever button was pressed.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.prefs.UpdatePrefs;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

final class DownloadStartClickListener implements DialogInterface.OnClickListener {
    final PersonalitySettingActivity activity;

    DownloadStartClickListener(PersonalitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final UpdatePrefs prefs = new UpdatePrefs(activity);
            // State 1 is treated as a download already running, so only a toast is shown and
            // nothing is broadcast.
            if (prefs.getState() == 1) {
                DialogHelper.showToast(activity, R.string.download_pack_doing);
            } else {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    try {
                        if (AppUtils.isExternalStorageMounted()) {
                            // The start is refused only when storage is low and the close-net
                            // preference is on; low storage alone still lets the broadcast go out.
                            if (AppUtils.isStorageLow() && AppPreferences.isCloseNetEnabled(activity)) {
                                DialogHelper.showToast(activity, R.string.network_low_storage_hint);
                            } else {
                                activity.sendBroadcast(new Intent("com.brilezo.lock.down.qq.start"));
                                DialogHelper.showToast(activity, R.string.download_pack_start_toast);
                            }
                        } else {
                            DialogHelper.showToast(activity, R.string.started_before);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        prefs.setState(0);
                    }
                } else {
                    DialogHelper.showToast(activity, R.string.check_network);
                }
            }

            // Runs on every positive-button path, so a state reset made in the catch is saved.
            prefs.commit();
        }

        dialog.dismiss();
    }
}
