/*
 * Finds a preference row by key in a PreferenceActivity's root adapter and clicks it through
 * PreferenceScreen.onItemClick, as a list tap would, so the preference's own click handling runs.
 */
package com.telmerex.flocker.settings;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

/**
 * A tap on a row of a preference screen, as the list passes it on.
 */
final class Screens {
    private Screens() {
    }

    @SuppressWarnings("deprecation")
    static void tap(PreferenceActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        ListAdapter rows = screen.getRootAdapter();
        // The index passed on is the adapter position, counting every row the adapter holds. A key
        // that matches no row fails the test with an AssertionError.
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                screen.onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }
}
