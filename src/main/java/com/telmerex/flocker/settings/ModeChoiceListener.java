/*
 * Saves the tapped row index as the display mode of scene 1 through ScapeModePrefs, then dismisses
 * the dialog.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.prefs.ScapeModePrefs;

/**
 * The DIY scene's display mode list: the mode chosen is saved for scene 1.
 */
final class ModeChoiceListener implements DialogInterface.OnClickListener {
    final DiySceneScreenActivity activity;

    ModeChoiceListener(DiySceneScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Negative which values are button presses rather than rows, so only list taps are saved;
        // the prefs are released straight after the write.
        if (which >= 0) {
            ScapeModePrefs prefs = new ScapeModePrefs(activity.getApplicationContext(), 1);
            prefs.setMode(which);
            prefs.release();
        }
        dialog.dismiss();
    }
}
