package com.telmerex.flocker.settings.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the index of the chosen row of a single-choice dialog to the builder's choice listener.
 */
final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    private final CustomDialogBuilder builder;
    private final CustomDialog dialog;

    ChoiceItemClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        builder.choiceListener.onClick(dialog, position);
    }
}
