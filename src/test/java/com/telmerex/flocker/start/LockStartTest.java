/*
 * Runs StartRunner with two intents and checks the lock screen is the activity shown at the end.
 * The @After method removes every lock.server.* and start.* property, which the runner and this
 * test set, so they do not leak into later tests.
 */
package com.telmerex.flocker.start;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.telmerex.flocker.lockscreen.LockscreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's lock start: the launcher's first screen, then the screen turned off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockStartTest {
    @After
    public void clearSettings() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("lock.server.") || name.startsWith("start.")) System.clearProperty(name);
        }
    }

    @Test
    public void eachIntentHasItsSecondsOfLooperTimeAndTheStartEndsOnTheLock() throws Exception {
        // send starts MainActivity as an activity; SCREEN_OFF is no class of the manifest, so it
        // is broadcast as an action.
        System.setProperty("start.intent",
                "com.telmerex.flocker.settings.MainActivity,android.intent.action.SCREEN_OFF");
        System.setProperty("start.seconds", "2");
        // Read before the runner so the elapsed looper time of both runs can be measured.
        long before = SystemClock.uptimeMillis();
        StartRunner runner = new StartRunner();
        runner.start();

        // Two intents × 2 s = 4000 ms, at least, because run idles the main looper in 100 ms steps
        // until it has covered 2000 ms after each intent.
        assertTrue(SystemClock.uptimeMillis() - before >= 4000);
        // shown is the topmost activity not finishing when report runs; the message names it if it
        // is not the lock screen.
        assertTrue(String.valueOf(runner.shown), runner.shown instanceof LockscreenActivity);
    }
}
