package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;

import com.telmerex.flocker.common.AppPreferences;

/**
 * The Wi-Fi-only tip: the positive button turns the Wi-Fi-only option off, so the next try may
 * use mobile data.
 */
final class TipClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    TipClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppPreferences.getInstance(activity).edit().putBoolean("prefs_connbywifi_enabled", false).commit();
        }
        dialog.dismiss();
    }
}
