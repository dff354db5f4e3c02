package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brilezo.lock.prefs.VersionStore;
import com.telmerex.flocker.common.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.LockerServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private LockerServer server;

    @Before
    public void setUp() throws Exception {
        server = new LockerServer(0);
        System.setProperty("lock.server.service.example", server.getAddress());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // commit writes synchronously, so the value is stored before the activity below is built.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_connbywifi_enabled", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // Work the screens started may still be running: it goes to a closed local port, never out.
        System.setProperty("lock.server.service.example", "http://127.0.0.1:9");
    }

    @Test
    public void theCheckDownloadsTheNewerVersionTheServerOffersAndInstallsIt() throws Exception {
        Intent check = new Intent(RuntimeEnvironment.getApplication(), VersionDownloadActivity.class).putExtra("action", 1);
        VersionDownloadActivity activity = Robolectric.buildActivity(VersionDownloadActivity.class, check).setup().get();

        // The server's answer starts the download service; the host starts it.
        Intent download = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s; download stays null if no service was started in that
        // time.
        while (download == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(VersionDownService.class.getName(), download.getComponent().getClassName());
        VersionStore store = new VersionStore(activity);
        // Both values are read with key 100 from the store the server's answer filled.
        assertEquals("9.0", store.getTitle(100));
        assertEquals("Faster scenes", store.getDescription(100));

        // Robolectric records a started service but never runs it, so the test creates it from the
        // recorded intent. startCommand gets flags 0 and start id 1.
        Robolectric.buildService(VersionDownService.class, download).create().startCommand(0, 1);
        Intent install = null;
        end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Runs what was posted to the main thread between polls; with the looper paused,
            // nothing queued there would run while this thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            // The install screen is started from the download activity, so it is recorded on that
            // activity's shadow.
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Down/update.apk");
        assertTrue(apk.length() > 0);
        // Read with the same key 100 after the install screen was started.
        assertEquals(4, store.getStatus(100));
        assertTrue(activity.isFinishing());
    }
}
