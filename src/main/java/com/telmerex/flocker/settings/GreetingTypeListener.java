/*
 * Maps the tapped row to ids[which] and saves it through ChannelPrefs as the greeting type of the
 * fragment's scene. It then broadcasts that scene id so the scene is reloaded.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.prefs.ChannelPrefs;

/**
 * The greeting type list of a scene: the type chosen (ids[which], named names[which]) is saved and
 * the lock screen told.
 */
final class GreetingTypeListener implements DialogInterface.OnClickListener {
    final SceneDetailFragment fragment;
    final int[] ids;
    final String[] names;

    GreetingTypeListener(SceneDetailFragment fragment, int[] ids, String[] names) {
        this.fragment = fragment;
        this.ids = ids;
        this.names = names;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A which value outside ids, such as a negative button index, or a fragment with no
        // activity skips the save; the dialog is still dismissed.
        if (which >= 0 && which < ids.length && fragment.getActivity() != null) {
            ChannelPrefs prefs = new ChannelPrefs(fragment.getActivity());
            prefs.setGreetingType(fragment.sceneId, ids[which]);
            // The prefs are closed right after the single write, before the broadcast goes out.
            prefs.close();
            fragment.getActivity().sendBroadcast(new Intent("com.brilezo.lock.sence_file_change").putExtra("sceneId", fragment.sceneId));
        }
        dialog.dismiss();
    }
}
