package com.telmerex.flocker.settings.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the index of the chosen row of a DIY list dialog to the builder's item listener.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final CustomDialogBuilder builder;
    private final CustomDialog dialog;

    ListItemClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        builder.diyItemListener.onClick(dialog, position);
    }
}
