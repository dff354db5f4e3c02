/*
 * On the positive button, removes the fragment's scene through SceneManager; every button
 * dismisses the dialog.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.scene.SceneManager;

/**
 * Removing a scene: yes removes its files and row.
 */
final class RemoveListener implements DialogInterface.OnClickListener {
    final SceneDetailFragment fragment;

    RemoveListener(SceneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The negative and neutral buttons leave the scene in place.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SceneManager.getInstance().removeScene(fragment.sceneId);
        }
        dialog.dismiss();
    }
}
