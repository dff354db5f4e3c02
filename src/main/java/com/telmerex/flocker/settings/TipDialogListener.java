package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The mobile-data tip of the scene store: OK means it was read and is not shown again.
 */
final class TipDialogListener implements DialogInterface.OnClickListener {
    final ScenesGridActivity activity;
    final SharedPreferences prefs;

    TipDialogListener(ScenesGridActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            prefs.edit().putBoolean("pref_show_tip", false).commit();
        }
        dialog.dismiss();
    }
}
