/*
 * Tests the download host pool and download queue against the LockerServer stub, started on a free
 * port and passed through a system property. Loading and downloading run on other threads, so
 * tests wait on latches or poll until a deadline. The tests cover five cases: a host list loaded
 * through ResourceChecker and saved, a refresh that fails on a server error, queued files that
 * succeed or fail for good, the Wi-Fi-only setting, and a released queue that still downloads. A
 * last test checks a download that moves from a dead host to one the server lists.
 */
package com.brilezo.lock.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilezo.lock.net.ResourceChecker;
import com.brilezo.lock.prefs.PrefsStore;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.applist.ThemeDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.LockerServer;

/** The download hosts: loaded from the server when expired, kept in ip.txt, used by the queue. */
@RunWith(RobolectricTestRunner.class)
public class HostPoolTest {
    private LockerServer server;

    @Before
    public void startServer() throws Exception {
        server = new LockerServer(0);
        System.setProperty("lock.server.service.example", server.getAddress());
        HostPool.hosts.clear();
        HostPool.bandwidths.clear();
        // HostPool's lists and update time are static, so each test starts from empty lists and a
        // zero update time. With that state the first test expects check() to find the list
        // expired.
        HostPool.lastUpdateTime = 0;
    }

    @After
    public void stopServer() {
        System.clearProperty("lock.server.service.example");
        server.stop();
    }

    @Test
    public void anExpiredHostListIsLoadedFromTheServerAndSaved() throws Exception {
        ResourceChecker.check();

        long end = System.currentTimeMillis() + 10000;
        while (HostPool.hosts.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        // Hosts are kept as host:port, without the scheme.
        String host = server.getAddress().substring("http://".length());
        assertEquals(host, HostPool.hosts.get(0));
        assertEquals(Integer.valueOf(100), HostPool.bandwidths.get(0));
        assertFalse(HostPool.isExpired());

        File ip = new File(AppUtils.ensureDirectory("/DockLock_Full/Data/"), "ip.txt");
        // ip.txt is written after the lists fill, so the test gives it 200 ms before reading.
        Thread.sleep(200);
        // Each saved line reads "ip=<host> - <bandwidth>", here with bandwidth 100.
        assertTrue(new String(Files.readAllBytes(ip.toPath()), "UTF-8").contains("ip=" + host + " - 100"));
        // Emptying the list and reloading from ip.txt shows the file alone restores the hosts.
        HostPool.hosts.clear();
        HostDataLoader.loadIpFile();
        assertEquals(host, HostPool.hosts.get(0));
    }

    @Test
    public void aServerErrorEndsTheRefreshAsFailed() throws Exception {
        // The stub answers every request with status 500.
        server.failStatus = 500;
        // Starting at true makes a false result prove the listener reported failure.
        final boolean[] result = {true};
        final CountDownLatch done = new CountDownLatch(1);
        HostPool.requestRefresh(new HostDataListener() {
            public void onResult(boolean success) {
                result[0] = success;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(result[0]);
        assertTrue(HostPool.hosts.isEmpty());
    }

    @Test
    public void aQueuedFileIsDownloadedAndAMissingOneFailsForGood() throws Exception {
        final CountDownLatch done = new CountDownLatch(2);
        final DownloadRequest[] finished = new DownloadRequest[2];
        final boolean[] good = new boolean[2];
        DownloadQueue queue = new DownloadQueue();
        queue.setListener(new DownloadListener() {
            public void onComplete(DownloadRequest request, boolean ok, boolean nonRecoverable) {
                // The latch count gives the completion order: 2 left means the first finish goes
                // to index 0, 1 left means index 1.
                int i = (int) (2 - done.getCount());
                finished[i] = request;
                // good is false only for a failure marked non-recoverable; a recoverable failure
                // also counts as good.
                good[i] = ok || !nonRecoverable;
                done.countDown();
            }
        });
        File dir = AppUtils.ensureDirectory("/DockLock_Full/Test/");
        DownloadRequest image = new DownloadRequest();
        image.url = server.getAddress() + "/files/banners/box.png";
        image.path = new File(dir, "box.png").getAbsolutePath();
        DownloadRequest missing = new DownloadRequest();
        missing.url = server.getAddress() + "/files/banners/none.png";
        missing.path = new File(dir, "none.png").getAbsolutePath();
        queue.addRequest(image);
        queue.addRequest(missing);
        queue.startNext();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(image, finished[0]);
        assertTrue(good[0]);
        // The downloaded file must be byte-for-byte as long as the stub's data file, found
        // relative to the working directory.
        assertEquals(Files.size(new File(System.getProperty("user.dir"),
                "stubs/stubserver/data/files/banners/box.png").toPath()), new File(image.path).length());
        assertEquals(missing, finished[1]);
        assertFalse(good[1]);
    }

    @Test
    public void aSceneDownloadFetchesTheFileRecordedForTheScene() throws Exception {
        // The URL and name are stored under keys with the scene number 7, which downloadScene is
        // given below.
        PrefsStore phase = new PrefsStore(RuntimeEnvironment.getApplication(), "diy_phase");
        phase.putString("url_7", server.getAddress() + "/files/banners/box.png");
        phase.putString("name_7", "Box");
        phase.commit();
        File file = new File(AppUtils.ensureDirectory("/DockLock_Full/Down/"), "box.png");
        // Removing any file left by an earlier run keeps a stale file from passing either check.
        file.delete();

        // Wi-Fi only on mobile data: the queue refuses the network and starts nothing.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_connbywifi_enabled", true).commit();
        ThemeDownloader.getInstance().downloadScene(RuntimeEnvironment.getApplication(), 7);
        // Checked right away, with no wait, because nothing should have been started.
        assertFalse(file.exists());

        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_connbywifi_enabled", false).commit();
        ThemeDownloader.getInstance().downloadScene(RuntimeEnvironment.getApplication(), 7);

        long end = System.currentTimeMillis() + 10000;
        while (!file.exists() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(file.length() > 0);
    }

    @Test
    public void aReleasedQueueDownloadsARequestAddedLater() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        DownloadQueue queue = new DownloadQueue();
        // Releasing before any request shows the queue still accepts and downloads new work
        // afterwards.
        queue.release();
        queue.setListener(new DownloadListener() {
            public void onComplete(DownloadRequest request, boolean ok, boolean nonRecoverable) {
                // Only a successful completion with a request counts down.
                if (request != null && ok) done.countDown();
            }
        });
        DownloadRequest image = new DownloadRequest();
        image.url = server.getAddress() + "/files/banners/box.png";
        image.path = new File(AppUtils.ensureDirectory("/DockLock_Full/Test/"), "again.png").getAbsolutePath();
        queue.addRequest(image);
        queue.startNext();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(new File(image.path).length() > 0);
    }

    @Test
    public void aDownloadWhoseHostFailsMovesToTheHostsTheServerLists() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] good = new boolean[1];
        DownloadQueue queue = new DownloadQueue();
        queue.setListener(new DownloadListener() {
            public void onComplete(DownloadRequest request, boolean ok, boolean nonRecoverable) {
                good[0] = ok;
                done.countDown();
            }
        });
        DownloadRequest image = new DownloadRequest();
        // Nothing listens on port 1 of the loopback address, so the first attempt is refused.
        image.url = "http://127.0.0.1:1/files/banners/meadow.png";
        image.path = new File(AppUtils.ensureDirectory("/DockLock_Full/Test/"), "meadow.png").getAbsolutePath();
        queue.addRequest(image, true);
        queue.startNext();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(good[0]);
        // The request's own url is rewritten in place: same path, but on the server's listed host.
        assertEquals(server.getAddress() + "/files/banners/meadow.png", image.url);
        assertTrue(new File(image.path).length() > 0);
        // The switch fetched a fresh host list, so the pool is no longer expired.
        assertFalse(HostPool.isExpired());
    }
}
