package com.telmerex.flocker.settings;

import android.content.DialogInterface;

/**
 * When the player list opened by the lock screen closes without a bind in progress, the
 * personalize screen closes too, back to the lock screen.
 */
final class PersonalityDismissListener implements DialogInterface.OnDismissListener {
    private final PersonalitySettingActivity activity;

    PersonalityDismissListener(PersonalitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.showWidgetChoiceDialog && activity.selectedWidgetInfo == null) {
            activity.finish();
        }
    }
}
