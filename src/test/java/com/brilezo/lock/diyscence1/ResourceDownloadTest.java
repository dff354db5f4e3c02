/*
 * Runs a DIY resource download end to end against the LockerServer stub, whose address is passed
 * through the lock.server.service.example property. A config record for resource "w2" is inserted
 * first. SceneRefresher is then started with a listener, and the test waits for the listener's
 * result. Finally it checks that the file was unpacked and that the record's state and version
 * were updated.
 */
package com.brilezo.lock.diyscence1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.JsonDiyConfig;
import com.telmerex.flocker.common.db.DiyConfigDao;
import com.telmerex.flocker.common.provider.LockscreenProviderglobalvolvoconceptxccoupe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.LockerServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {
	private LockerServer server;

	@Before
	public void startServer() throws Exception {
		Robolectric.setupContentProvider(LockscreenProviderglobalvolvoconceptxccoupe.class,
				"com.brilezo.lock.global.volvoconceptxccoupe");
		// Port 0 lets the system pick a free port, so getAddress() supplies the real one.
		server = new LockerServer(0);
		System.setProperty("lock.server.service.example", server.getAddress());
	}

	@After
	public void stopServer() {
		// Clearing the property and stopping the server keeps later tests from reaching a stopped
		// server.
		System.clearProperty("lock.server.service.example");
		server.stop();
	}

	/** Downloading a DIY resource unpacks its files into the scene folder and records it as installed. */
	@Test
	public void downloadedResourceIsUnpackedIntoTheSceneFolder() throws Exception {
		// the record the resource page made from the server's list: no data package, files to fetch
		JsonDiyConfig config = new JsonDiyConfig();
		config.setResid("w2");
		config.setResType(2);
		// This version 3 is what the saved record's cVer must reach once the download completes.
		config.setsVer(3);
		config.setDatagot(true);
		DiyConfigDao.insert(AppContext.context, config);

		// The latch and one-element array carry the listener's result across threads, since an
		// anonymous class can only use final locals.
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] success = new boolean[1];
		SceneRefresher.addListener("w2", new ElementListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(long bytes, long total) {
			}

			@Override
			public void onFinished(boolean ok) {
				success[0] = ok;
				done.countDown();
			}
		});
		SceneRefresher.start("w2");

		// Fails if onFinished is not called within 20 seconds.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertTrue(success[0]);
		File unpacked = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Scene1/w2/words.bin");
		assertTrue(unpacked.isFile());
		// the record is saved right after the listener is told
		JsonDiyConfig saved = DiyConfigDao.query(AppContext.context, "w2");
		// Re-reads the record up to 50 times, 100 ms apart, so the save gets about five seconds.
		for (int i = 0; i < 50 && saved.getcVer() != 3; i++) {
			Thread.sleep(100);
			saved = DiyConfigDao.query(AppContext.context, "w2");
		}
		assertEquals(1, saved.getState());
		assertEquals(3, saved.getcVer());
	}
}
