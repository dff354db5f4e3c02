package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;

/**
 * The two-item player list (no widget list): item 0 is the system player, item 1 the online
 * player; the choice is saved as the widget type (1 system, 0 other).
 */
final class PersonalityListClickListener implements DialogInterface.OnClickListener {
    private final PersonalitySettingActivity activity;

    PersonalityListClickListener(PersonalitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.selectSystemPlayer();
        } else {
            AppUtils.saveWidgetType(FLockerApp.appContext, 0);
            activity.musicPlayerPref.setSummary(R.string.net_player);
        }
        dialog.dismiss();
    }
}
