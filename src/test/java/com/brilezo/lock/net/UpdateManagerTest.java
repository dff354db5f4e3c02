/*
 * Checks that a plugin update offered by a local LockerServer is downloaded: PluginSync stores the
 * offer, UpdateManager.startUpdate shows a notification and starts the download, and the stored
 * update state reaches 2 with the file matching the server's copy byte for byte. The server and
 * its address property are set up and torn down around the test, and the request queue is reset to
 * null first.
 */
package com.brilezo.lock.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.UpdatePrefs;
import com.brilezo.lock.util.LockUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.LockerServer;

/** The plugin update the server offers, downloaded by UpdateManager. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private LockerServer server;

    @Before
    public void startServer() throws Exception {
        server = new LockerServer(0);
        System.setProperty("lock.server.service.example", server.getAddress());
        AppContext.requestQueue = null;
    }

    @After
    public void stopServer() {
        System.clearProperty("lock.server.service.example");
        server.stop();
    }

    /**
     * Opens UpdatePrefs, reads the state and closes the prefs before returning it, so every poll
     * opens its own instance.
     */
    private static int state(Application app) {
        UpdatePrefs prefs = new UpdatePrefs(app);
        int state = prefs.getState();
        prefs.close();
        return state;
    }

    @Test
    public void theOfferedUpdateIsDownloadedWithItsNotificationShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before startUpdate so the offer is stored when the update starts.
        PluginSync.getInstance().sync();

        UpdateManager.getInstance().startUpdate();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 1000002 must exist as soon as startUpdate returns.
        assertNotNull(shadowOf(manager).getNotification(1000002));

        long end = System.currentTimeMillis() + 10000;
        while (state(app) != 2 && System.currentTimeMillis() < end) Thread.sleep(50);
        // The loop above polls every 50 ms for up to 10 seconds; reaching here without state 2
        // fails the test.
        assertEquals(2, state(app));
        File apk = LockUtils.getUpdateApkFile();
        // The downloaded file is compared with plugin.apk under the working directory's server
        // data.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("user.dir"),
                "stubs/stubserver/data/files/apps/plugin.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // Releases the manager so a later test does not reuse it.
        UpdateManager.release();
    }
}
