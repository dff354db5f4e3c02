/*
 * Checks that the app installs a CrashHandler as the default uncaught exception handler. When a
 * thread dies, the handler writes a log with the exception and a version line to external storage,
 * then passes the crash on to the handler it replaced. That replaced handler is swapped by
 * reflection for a lambda that collects each throwable it receives.
 */
package com.telmerex.flocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brilezo.lock.crash.CrashHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FLockerAppTest {

	@Test
	public void aThreadsUncaughtExceptionIsWrittenToACrashFileAndHandedOn() throws Exception {
		// Marking external storage as mounted gives the crash log somewhere to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		// the handler before the app's (here the test's) gets the crash next
		List<Throwable> handedOn = new ArrayList<Throwable>();
		ReflectionHelpers.setField(handler, "defaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> handedOn.add(e));

		Thread thread = new Thread(() -> {
			throw new IllegalStateException("the scene file is broken");
		});
		thread.start();
		// join returns only after the thread has died and its uncaught exception has been handled,
		// so the log can be read at once.
		thread.join();

		File[] logs = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Log").listFiles();
		// One crash leaves exactly one file in the log folder.
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()));
		assertTrue(log, log.contains("IllegalStateException: the scene file is broken"));
		assertTrue(log, log.contains("[VersionName]:"));
		assertEquals(1, handedOn.size());
	}
}
