/*
 * Runs the app's launch path. The first test starts MainActivity with storage mounted, waits for
 * the startup worker to count the launch, and starts through Host the services it asked for. It
 * then follows the logo screen to SettingsActivity and waits for scene 222's folder, its file
 * change broadcast and scene 1's row. The second test installs a package named com.brilezo.lock
 * first. It then checks that MainActivity finishes, broadcasts exit_service with its own package,
 * and starts an activity in that package.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.brilezo.lock.prefs.AppSettings;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    @Test
    public void firstRunEndsOnTheSettingsScreenWithTheCoreServiceAndScene222() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, the way a home screen would start the
        // app.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Host host = new Host();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the scene folder where the app looks for it (its root is fixed when the app starts)
        LockUtils.deleteFolder(new File(FLockerConfig.storageRootPath, "DockLock_Full").getPath());

        Activity launched = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // MainActivity is already finishing once setup returns.
        assertTrue(launched.isFinishing());
        // the startup worker's run (it counts the launch at its end) comes before the services
        for (int i = 0; i < 400 && new AppSettings(app).getLaunchCount() == 0; i++) {
            Thread.sleep(50);
        }
        // runServices starts every requested service that resolves, including those the services
        // themselves request; CoreService must be among them.
        assertTrue(host.runServices().containsKey("com.telmerex.flocker.lockscreen.CoreService"));

        // Only the logo screen and SettingsActivity are built, and other started activities are
        // skipped; follow returns the last one it built.
        Activity shown = host.follow("com.telmerex.flocker.settings.LogoScreenActivity",
                SettingsActivity.class.getName());
        assertTrue(shown instanceof SettingsActivity);

        File scene = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Scene222/SCRIPT");
        // The scene copy runs in the background, so this polls up to 100 times at 100 ms and idles
        // the main looper so posted steps can run.
        for (int i = 0; i < 100 && !scene.isDirectory(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(scene.isDirectory());
        Intent ready = null;
        // The last matching broadcast wins, in case the action was sent more than once.
        for (Intent sent : org.robolectric.Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.brilezo.lock.sence_file_change".equals(sent.getAction())) {
                ready = sent;
            }
        }
        // If no such broadcast was sent, ready is still null here and this call throws a
        // NullPointerException.
        assertEquals(222, ready.getIntExtra("sceneId", 0));
        // the DIY scene (scene 1) copied with it and listed in the scene table
        for (int i = 0; i < 400 && SceneDatabase.querySceneById(app, 1).getCount() == 0; i++) {
            Thread.sleep(50);
        }
        // querySceneById returns a cursor; a count of 1 means exactly one row for scene 1.
        assertEquals(1, SceneDatabase.querySceneById(app, 1).getCount());
    }

    @Test
    public void anEarlierLockPackageTakesOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Host();
        android.content.pm.PackageInfo earlier = new android.content.pm.PackageInfo();
        earlier.packageName = "com.brilezo.lock";
        earlier.applicationInfo = new android.content.pm.ApplicationInfo();
        earlier.applicationInfo.packageName = "com.brilezo.lock";
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(earlier);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // Only create runs here, and the check below shows that MainActivity is already finishing
        // after onCreate.
        Activity launched = Robolectric.buildActivity(MainActivity.class, launcher).create().get();

        assertTrue(launched.isFinishing());
        Intent exit = null;
        for (Intent sent : org.robolectric.Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.brilezo.lock.exit_service".equals(sent.getAction())) {
                exit = sent;
            }
        }
        assertEquals(app.getPackageName(), exit.getStringExtra("pack"));
        assertTrue(exit.getBooleanExtra("exit", false));
        // The hand-over is the next activity started, aimed at the earlier package.
        Intent handedOver = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.brilezo.lock", handedOver.getComponent().getPackageName());
    }
}
