package com.telmerex.flocker.lockscreen;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Runs when data loads: hides the views through hide, then updates the dispatcher's lock state.
 * Any exception is ignored.
 */
final class LockStateListener implements DataLoadCallback {
    final LockscreenActivity activity;

    LockStateListener(LockscreenActivity a) {
        activity = a;
    }
    @Override
    public final void onDataLoaded(ActionRequest res) {
        try{
        LockscreenActivity.refreshViews(activity);

        AppContext.IntentDispatcher.onShow();
        }
        catch(Exception e){}
    }
}
