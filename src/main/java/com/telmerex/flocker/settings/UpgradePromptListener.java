package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The lock-screen update prompt of a scene that needs a newer version: the positive button checks
 * for the update and downloads it.
 */
final class UpgradePromptListener implements DialogInterface.OnClickListener {
    final SceneDetailFragment fragment;

    UpgradePromptListener(SceneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), VersionDownloadActivity.class);
            intent.putExtra("action", 1);
            fragment.startActivity(intent);
        }
        dialog.dismiss();
    }
}
