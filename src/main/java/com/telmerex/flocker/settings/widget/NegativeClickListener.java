package com.telmerex.flocker.settings.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a click on the dialog's negative button to the builder's listener as BUTTON_NEGATIVE.
 */
final class NegativeClickListener implements View.OnClickListener {
    private final CustomDialogBuilder builder;
    private final CustomDialog dialog;

    NegativeClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
