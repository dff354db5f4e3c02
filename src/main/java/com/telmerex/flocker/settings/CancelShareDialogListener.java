/*
 * Remembers which of the activity's two share preferences the dialog is about. The positive button
 * clears that one, any other button leaves both unchanged, and the dialog is dismissed in every
 * case.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

/**
 * Confirms cancelling a share account: the positive button unticks the account's box.
 */
final class CancelShareDialogListener implements DialogInterface.OnClickListener {
    private final AdvancedSettingActivity activity;
    private final boolean isTecent;

    CancelShareDialogListener(AdvancedSettingActivity activity, boolean isTecent) {
        this.activity = activity;
        this.isTecent = isTecent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The flag chooses which of the two preferences is unticked.
            if (isTecent) {
                activity.tecentPreference.setChecked(false);
            } else {
                activity.sinaPreference.setChecked(false);
            }
        }
        dialog.dismiss();
    }
}
