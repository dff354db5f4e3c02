/*
 * Drives the app from its launch screen into the settings screen, turns the prefs_flocker_enabled
 * checkbox off and then on again, and sends a screen-off broadcast after each tap to see whether a
 * lock screen comes up. A Host is made before any activity is built. host.runServices() is called
 * after every step that can start work, before the next check. The same settings activity is
 * tapped both times, so the second tap undoes the first.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
    private static final String LOCK = "com.telmerex.flocker.lockscreen.LockscreenActivity";

    @SuppressWarnings("deprecation")
    @Test
    public void theLockSwitchStopsAndRestoresTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host();
        Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        host.runServices();
        SettingsActivity settings = (SettingsActivity) host.follow(
                "com.telmerex.flocker.settings.LogoScreenActivity", SettingsActivity.class.getName());
        host.runServices();
        CheckBoxPreference lockBox = (CheckBoxPreference) settings.findPreference("prefs_flocker_enabled");
        // The box starts checked, so the first tap turns the lock off and the second turns it back
        // on.
        assertTrue(lockBox.isChecked());

        Screens.tap(settings, "prefs_flocker_enabled");
        host.runServices();
        // The tap must reach the stored setting, which is read here through AppPreferences and not
        // from the checkbox.
        assertFalse(AppPreferences.isFlockerEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.runServices();
        Activity lock = host.follow(LOCK);
        // With the lock off, the check accepts either no lock activity or one that is already
        // finishing.
        assertTrue(lock == null || lock.isFinishing());

        Screens.tap(settings, "prefs_flocker_enabled");
        host.runServices();
        assertTrue(AppPreferences.isFlockerEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.runServices();
        lock = host.follow(LOCK);
        // Here lock must be non-null; a null would end the test with a NullPointerException rather
        // than an assertion failure.
        assertFalse(lock.isFinishing());
    }
}
