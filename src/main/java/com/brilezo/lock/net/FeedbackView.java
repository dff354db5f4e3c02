/*
 * Builds an alert dialog from two stacked text fields, the feedback and the address. OK passes
 * both strings to the FeedbackSender singleton; Cancel only dismisses. The shown dialog is kept in
 * one static field.
 */
package com.brilezo.lock.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The feedback form: the text and a contact address, sent through FeedbackSender. */
public final class FeedbackView {
    private static AlertDialog dialog;

    private FeedbackView() {
    }

    public static void show(Context context) {
        // Any form already open is dismissed first, so the field refers to at most one dialog.
        close();
        final EditText text = new EditText(context);
        final EditText email = new EditText(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(email);
        dialog = new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        FeedbackSender.getInstance().sendFeedback(text.getText().toString(), email.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Closes the form once its feedback was sent. */
    static void close() {
        // With no form open this only clears the field, so calling it again does nothing.
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
