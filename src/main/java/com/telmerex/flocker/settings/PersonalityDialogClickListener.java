/*
 * Applies a choice from a list dialog. Item 0 selects the system player unless
 * FLockerConfig.isTypeThirteen is set. Any other choice stores the previous widget index, records
 * the new one and binds it. yunosAutoSelected is cleared first in every case.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.telmerex.flocker.common.FLockerConfig;

final class PersonalityDialogClickListener implements DialogInterface.OnClickListener {
    final PersonalitySettingActivity activity;

    PersonalityDialogClickListener(PersonalitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.yunosAutoSelected = false;
        if (!FLockerConfig.isTypeThirteen && (which == 0)) {
            activity.selectSystemPlayer();
        } else {
            // The old index is copied before being overwritten so it stays available in
            // savedWidgetIndex.
            activity.savedWidgetIndex = activity.selectedWidgetIndex;
            activity.selectedWidgetIndex = which;
            activity.bindSelectedWidget();
        }

        dialog.dismiss();
    }
}
