package com.telmerex.flocker.settings.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a click on the dialog's positive button to the builder's listener as BUTTON_POSITIVE.
 */
final class PositiveClickListener implements View.OnClickListener {
    private final CustomDialogBuilder builder;
    private final CustomDialog dialog;

    PositiveClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
