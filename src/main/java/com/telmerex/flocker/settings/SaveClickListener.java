package com.telmerex.flocker.settings;

import android.content.Intent;
import android.view.View;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;

/**
 * The side-function switch of the function choice screen: turns the side functions on or off,
 * shows the other label and tells the lock screen.
 */
final class SaveClickListener implements View.OnClickListener {
    final FunctionChoiceSettingActivity activity;

    SaveClickListener(FunctionChoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.enabled = !activity.enabled;
        AppPreferences.setSideFunctionEnabled(activity, activity.enabled);
        activity.saveButton.setText(activity.getString(activity.enabled ? R.string.settings_off : R.string.settings_on));
        activity.sendBroadcast(new Intent("com.brilezo.lock.function.change"));
    }
}
