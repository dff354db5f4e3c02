/*
 * Installs a fake helper package at version 5, starts OneKeyCheckActivity, and expects the screen
 * to write the bundled onelock.apk into the app's files directory. The screen must then start an
 * ACTION_VIEW intent whose data is that file's URI. External storage is reported as mounted before
 * the screen starts.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The one-key lock helper: one older than version 7 is replaced by the package the app bundles. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLockTest {
    @Test
    public void anOlderHelperIsReplacedByTheBundledPackageInstalledFromTheAppsOwnFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.brilezo.dockonelock";
        helper.versionCode = 5;
        shadowOf(app.getPackageManager()).installPackage(helper);

        Robolectric.buildActivity(OneKeyCheckActivity.class).setup();

        Intent install = null;
        // Drains every started activity and keeps the last ACTION_VIEW one; any other starts are
        // passed over.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) install = started;
        }
        File apk = new File(app.getFilesDir(), "onelock.apk");
        // If no view intent was started, install is still null and this line fails with a
        // NullPointerException.
        assertEquals(Uri.fromFile(apk), install.getData());
        // A readable, non-empty file shows the apk was actually written out, not only named in the
        // intent.
        assertTrue(apk.length() > 0 && apk.canRead());
    }
}
