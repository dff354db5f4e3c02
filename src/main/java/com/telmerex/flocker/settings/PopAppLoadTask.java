/*
 * Marks each app in PopAppScreenActivity's appList as launchable or not in the background, then
 * tells the adapter to redraw. The activity is held weakly, and the refresh is skipped if the task
 * was cancelled, the activity is gone or it has no adapter.
 */
package com.telmerex.flocker.settings;

import java.lang.ref.WeakReference;

import com.telmerex.flocker.common.AppInitializer;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.AppInfo;

final class PopAppLoadTask extends AppInitializer {
    private final WeakReference<PopAppScreenActivity> activityRef;

    public PopAppLoadTask(PopAppScreenActivity activity) {
        activityRef = new WeakReference<PopAppScreenActivity>(activity);
    }

    /**
     * Only the launchable flag is set here; an exception stops the loop and leaves later entries
     * unchanged, and the null result is ignored by onPostExecute.
     */
    private Void loadAppIcons() {
        try {
            for (AppInfo appInfo : activityRef.get().appList) {
                appInfo.setLaunchable(AppUtils.hasLaunchIntent(activityRef.get().getBaseContext(), appInfo.getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] arg) {
        return loadAppIcons();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (isCancelled() || activityRef.get() == null || activityRef.get().adapter == null) {
            return;
        }

        activityRef.get().adapter.notifyDataSetChanged();
    }
}
