package com.telmerex.flocker.settings;

import android.content.DialogInterface;

/**
 * Cancelling the photo loading dialog of the mask screen: the load's result is dropped.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
    final DiyMaskActivity activity;

    CancelListener(DiyMaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DiyMaskActivity.resetState(activity);
    }
}
