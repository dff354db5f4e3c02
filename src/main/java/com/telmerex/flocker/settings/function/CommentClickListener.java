package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brilezo.lock.util.LockUtils;

/**
 * The comment prompt: rate opens this app's market page, the other button the suggestion
 * screen. Either answer stops the prompt for good (pref_show_comment -1).
 */
final class CommentClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final SharedPreferences prefs;

    CommentClickListener(Activity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prefs.edit().putInt("pref_show_comment", -1).commit();
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LockUtils.openUrl(activity, "market://details?id=" + activity.getPackageName());
        } else {
            activity.startActivity(new Intent().setClassName(activity,
                    "com.telmerex.flocker.settings.SuggestionSettingActivity"));
        }
    }
}
