package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.telmerex.flocker.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockSwitchTest {

    @SuppressWarnings("deprecation")
    @Test
    public void theLockSwitchStopsAndRestoresTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(app).edit().putBoolean("prefs_first_run", false)
                .putBoolean("prefs_setup_complete", true).commit();
        Host host = new Host();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        host.runServices();
        CheckBoxPreference lock = (CheckBoxPreference) settings.findPreference("prefs_flocker_enabled");
        assertTrue(lock.isChecked());
        while (host.nextActivity() != null) {
            // the screens started so far
        }

        Screens.tap(settings, "prefs_flocker_enabled");
        host.runServices();
        assertFalse(AppPreferences.isFlockerEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(host.nextActivity());

        Screens.tap(settings, "prefs_flocker_enabled");
        host.runServices();
        assertTrue(AppPreferences.isFlockerEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.runServices();
        assertEquals("com.telmerex.flocker.lockscreen.LockscreenActivity", host.nextActivity());
    }
}
