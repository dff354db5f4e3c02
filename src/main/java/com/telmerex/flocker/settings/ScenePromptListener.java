/*
 * On the positive button, opens SettingsActivity from the scene detail fragment; any button
 * dismisses the dialog.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The paid-scene prompt: the positive button opens the settings.
 */
final class ScenePromptListener implements DialogInterface.OnClickListener {
    final SceneDetailFragment fragment;

    ScenePromptListener(SceneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A fragment with no activity has no context to build the intent from, so the settings
        // screen is not opened then.
        if (which == DialogInterface.BUTTON_POSITIVE && fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), SettingsActivity.class));
        }
        dialog.dismiss();
    }
}
