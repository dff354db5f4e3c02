package com.telmerex.flocker.settings.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a click on the dialog's extra button to the builder's listener as BUTTON_NEUTRAL.
 */
final class ExtraClickListener implements View.OnClickListener {
    private final CustomDialogBuilder builder;
    private final CustomDialog dialog;

    ExtraClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.extraListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
