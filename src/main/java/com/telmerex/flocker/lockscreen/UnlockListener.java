/*
 * Callback run when data loads. It detaches the game view from the activity, refreshes the views,
 * resets the GL controller and attaches the game view again. It then records whether device admin
 * is active and how many scenes are in progress. Any exception is dropped silently.
 */
package com.telmerex.flocker.lockscreen;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import java.util.ArrayList;

final class UnlockListener implements DataLoadCallback {
    final LockscreenActivity activity;

    UnlockListener(LockscreenActivity a) {
        activity = a;
    }
    @Override
    public final void onDataLoaded(ActionRequest res) {
        try {
            activity.gameView.setActivity(null);

            LockscreenActivity.refreshViews(activity);

            activity.glController.reset();
            activity.gameView.setActivity(activity);

            AppContext.deviceAdminActive = AppUtils.isDeviceAdminActive(activity
                    .getApplicationContext());
            ArrayList<Integer> list = SceneDatabase.getSceneIdsInProgress(activity);
            // A null list counts as zero scenes.
            AppContext.sceneCount = ((null == list) ? 0 : list.size());
        } catch (Exception e) {
        }
    }
}
