/*
 * Saves the tapped option index for the fragment's scene and dismisses the dialog whatever was
 * tapped.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.prefs.SceneOptionPrefs;

/**
 * The scene options list: the option chosen is saved for the scene.
 */
final class ActionChoiceListener implements DialogInterface.OnClickListener {
    final SceneDetailFragment fragment;

    ActionChoiceListener(SceneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dialog buttons report negative values, so only list rows are saved; a detached fragment
        // has no activity and is skipped.
        if (which >= 0 && fragment.getActivity() != null) {
            // The prefs object is opened for each tap and closed right after the write.
            SceneOptionPrefs prefs = new SceneOptionPrefs(fragment.getActivity(), fragment.sceneId);
            prefs.setSelectedOption(which);
            prefs.close();
        }
        dialog.dismiss();
    }
}
