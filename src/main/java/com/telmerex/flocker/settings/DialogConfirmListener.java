package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.object.json.ScapeDiyController;

/**
 * Deleting the latest DIY picture of scene 1: the delete button removes it and tells the lock
 * screen.
 */
final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final SceneDetailFragment fragment;

    DialogConfirmListener(SceneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The delete button is the dialog's second (negative) one.
        if (which == DialogInterface.BUTTON_NEGATIVE && fragment.getActivity() != null) {
            SaveScapeElementBean bean = ScapeDiyController.getCurPath(fragment.getActivity(), 1);
            if (bean != null) {
                ScapeDiyController.deleteScapeDiy(fragment.getActivity(), bean.getFileName(), bean.getIconFileName());
                fragment.getActivity().sendBroadcast(new Intent("com.brilezo.lock.scence.diy.replace"));
            }
        }
        dialog.dismiss();
    }
}
