package com.telmerex.flocker.settings;

import android.content.Intent;
import android.view.View;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;

/**
 * The mode button of the shortcut app screen: switches the lock screen between the side app bar
 * and the fast app panel, shows the other label and tells the lock screen.
 */
final class ModeSwitchClickListener implements View.OnClickListener {
    final LauncherAppSettingActivity activity;

    ModeSwitchClickListener(LauncherAppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.editable = !activity.editable;
        AppPreferences.setSideAppEnabled(activity, activity.editable);
        activity.editButton.setText(activity.getString(activity.editable ? R.string.side_app_mode : R.string.fast_app_mode));
        activity.sendBroadcast(new Intent("com.brilezo.lock.fastapp.change"));
    }
}
