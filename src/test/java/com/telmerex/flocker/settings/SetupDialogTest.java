/*
 * Opens SettingsActivity with prefs_first_run set to false and expects the setup dialog to be
 * showing. It then checks both of the dialog's buttons. The positive one closes the dialog and
 * starts HomeGuideScreenActivity, and the negative one only closes it; either marks setup
 * complete. openSettings drains the activities started while the screen opened, so a later
 * host.nextActivity() reports only what a button started.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetupDialogTest {

    private Dialog openSettings(Host host) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes at once, so the value is stored before the activity is built. With
        // prefs_first_run false, the test expects the setup dialog.
        AppPreferences.getInstance(app).edit().putBoolean("prefs_first_run", false).commit();
        Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        host.runServices();
        // The empty loop consumes every start recorded so far; nextActivity returns null once none
        // are left.
        while (host.nextActivity() != null) {
            // the screens started so far
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title confirms the latest dialog is the setup one and not some other dialog shown at
        // start.
        assertEquals(app.getString(R.string.setup_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    @Test
    public void setUpOpensTheGuide() throws Exception {
        Host host = new Host();
        Dialog dialog = openSettings(host);

        dialog.findViewById(R.id.positiveButton).performClick();

        assertFalse(dialog.isShowing());
        // nextActivity reports a class name, which is compared here with the guide screen's.
        assertEquals(HomeGuideScreenActivity.class.getName(), host.nextActivity());
        assertTrue(AppPreferences.isSetupComplete());
    }

    @Test
    public void notNowOnlyClosesAndIsNotAskedAgain() throws Exception {
        Host host = new Host();
        Dialog dialog = openSettings(host);
        // The neutral button is hidden, leaving only the two choices tested here.
        assertEquals(View.GONE, dialog.findViewById(R.id.neutralButton).getVisibility());

        dialog.findViewById(R.id.negativeButton).performClick();

        assertFalse(dialog.isShowing());
        // null because the earlier starts were drained and the negative button started nothing.
        assertNull(host.nextActivity());
        // Declining also marks setup complete, which is what keeps the dialog from being asked
        // again.
        assertTrue(AppPreferences.isSetupComplete());
    }
}
