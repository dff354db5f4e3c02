/*
 * Holds the fragment and the direction chosen when the dialog was built. On the positive button it
 * writes the greeting type for the fragment's sceneId, closes the prefs and broadcasts the scene
 * id. Any other button, or a fragment that is no longer attached, only dismisses the dialog.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.prefs.ChannelPrefs;

/**
 * Turning a scene's greetings off (-1) or back to the default type (0): yes saves it and tells the
 * lock screen.
 */
final class ToggleConfirmListener implements DialogInterface.OnClickListener {
    final SceneDetailFragment fragment;
    final boolean disable;

    ToggleConfirmListener(SceneDetailFragment fragment, boolean disable) {
        this.fragment = fragment;
        this.disable = disable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // getActivity() is null once the fragment is detached; this check keeps the prefs write
        // and the broadcast from running then.
        if (which == DialogInterface.BUTTON_POSITIVE && fragment.getActivity() != null) {
            ChannelPrefs prefs = new ChannelPrefs(fragment.getActivity());
            prefs.setGreetingType(fragment.sceneId, disable ? -1 : 0);
            prefs.close();
            // Sent after the type is set and the prefs closed; receivers get the scene id in the
            // extra sceneId.
            fragment.getActivity().sendBroadcast(new Intent("com.brilezo.lock.sence_file_change").putExtra("sceneId", fragment.sceneId));
        }
        dialog.dismiss();
    }
}
