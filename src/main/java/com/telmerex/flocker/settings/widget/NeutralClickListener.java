package com.telmerex.flocker.settings.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a click on the dialog's neutral button to the builder's listener as BUTTON_NEUTRAL.
 */
final class NeutralClickListener implements View.OnClickListener {
    private final CustomDialogBuilder builder;
    private final CustomDialog dialog;

    NeutralClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
