package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.object.json.ScapeDiyController;
import com.telmerex.flocker.settings.bean.SceneItem;

/**
 * Deleting a DIY scene picture: the confirm button (the dialog's second, negative one) deletes
 * the picture at the screen's selectedPosition, refreshes the grid and tells the lock screen.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DiySceneScreenActivity activity;

    DeleteConfirmListener(DiySceneScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which != DialogInterface.BUTTON_NEGATIVE || activity.items == null
                || activity.selectedPosition >= activity.items.size()) {
            return;
        }
        SceneItem item = activity.items.get(activity.selectedPosition);
        ScapeDiyController.deleteScapeDiy(activity, item.path, item.iconName);
        activity.loadSceneList();
        activity.sendBroadcast(new Intent("com.brilezo.lock.scence.diy.replace"));
    }
}
