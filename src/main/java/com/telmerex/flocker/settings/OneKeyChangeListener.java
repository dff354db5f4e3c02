package com.telmerex.flocker.settings;

import android.preference.Preference;

/**
 * The one-key lock box: ticking it opens the one-key check (the box follows once the lock helper
 * is active); unticking it asks the lock service to check the one-key lock again.
 */
final class OneKeyChangeListener implements Preference.OnPreferenceChangeListener {
    private final SettingsActivity activity;

    OneKeyChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (Boolean.TRUE.equals(newValue)) {
            SettingsActivity.openOneKeyCheck(activity);
            return false;
        }
        SettingsActivity.sendCheckOneLock(activity);
        return true;
    }
}
