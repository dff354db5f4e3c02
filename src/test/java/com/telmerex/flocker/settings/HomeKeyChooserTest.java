/*
 * Covers the home key screen. The first test registers a launcher activity with a HOME and DEFAULT
 * filter, opens the screen without its install prompt, taps step 3 and picks the first row of the
 * chooser dialog; the launcher's package and class are then saved as two preferences. The second
 * test opens the screen with the prompt and presses its positive button. It then checks that an
 * ACTION_VIEW intent is started for a package archive whose package name is
 * com.telmerex.flocker.home.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeKeyChooserTest {

    @Test
    public void theChosenLauncherIsSavedAsPackageAndClass() {
        Application app = RuntimeEnvironment.getApplication();
        // Host sets up the provider, clears the AppPreferences singletons and sends the battery
        // state before the screen starts.
        new Host();
        ComponentName launcher = new ComponentName("org.example.launcher", "org.example.launcher.Home");
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // A MAIN filter with the HOME and DEFAULT categories puts this launcher in the chooser as
        // row 0, which is picked below.
        pm.addIntentFilterForActivity(launcher, home);
        HomeKeySettingActivity screen = Robolectric.buildActivity(HomeKeySettingActivity.class,
                new Intent(app, HomeKeySettingActivity.class).putExtra("installPrompt", false)).setup().get();

        Screens.tap(screen, "prefs_homekey.step3");
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) chooser.findViewById(R.id.messageList);
        list.performItemClick(null, 0, 0);
        // The two preferences are read only after posted work on the main looper has run.
        ShadowLooper.idleMainLooper();

        assertEquals("org.example.launcher", AppPreferences.getInstance(app).getString("prefs_home_package", null));
        assertEquals("org.example.launcher.Home", AppPreferences.getInstance(app).getString("prefs_home_class", null));
    }

    /** Without the home module, "Install" copies the bundled package and hands it to the installer. */
    @Test
    public void installHandsTheBundledHomeModuleToTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        new Host();
        HomeKeySettingActivity screen = Robolectric.buildActivity(HomeKeySettingActivity.class,
                new Intent(app, HomeKeySettingActivity.class)).setup().get();
        // Without the installPrompt extra, the install dialog opens during setup; its positive
        // button starts the install.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();

        Intent install = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.telmerex.flocker.home",
                app.getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0).packageName);
    }
}
