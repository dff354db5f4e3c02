/*
 * Closes the retry dialog, and on the positive button hands the stored action code back to
 * FunctionActions to run again.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The retry dialog: the positive button runs the failed action again.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    /**
     * The action code is passed to dispatchAction unchanged.
     */
    private final int action;

    RetryClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            FunctionActions.dispatchAction(activity, action);
        }
    }
}
