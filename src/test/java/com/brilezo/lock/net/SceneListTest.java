/*
 * Checks that loading the scenes of one label from a local LockerServer stores them in the scene
 * table and reports success to the callback. Each test starts a server and publishes its address
 * through a system property, which is cleared and the server stopped afterwards. The test polls
 * the main looper until the callback fires, looks rows up by scene id, and inspects the first
 * request the server received.
 */
package com.brilezo.lock.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.telmerex.flocker.settings.applist.SceneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LockerServer;

/** Scene list pages from the server stored in the scene table. */
@RunWith(RobolectricTestRunner.class)
public class SceneListTest {
    private LockerServer server;

    @Before
    public void startServer() throws Exception {
        server = new LockerServer(0);
        System.setProperty("lock.server.service.example", server.getAddress());
    }

    @After
    public void stopServer() {
        System.clearProperty("lock.server.service.example");
        server.stop();
    }

    /**
     * Returns column 2 of the first row for the id, or null when the query gives null or no row
     * matches; the cursor is closed in every case.
     */
    private static String nameOf(Application app, int sceneId) {
        Cursor cursor = SceneDatabase.querySceneById(app, sceneId);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(2) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Test
    public void theScenesOfALabelAreStoredAndTheCallerTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback hand its result to the test thread; null
        // means it has not been called yet.
        final Boolean[] told = new Boolean[1];

        SceneStore.loadSceneByType(app, 3, new LoadCallback() {
            public void onLoaded(boolean success) {
                told[0] = success;
            }
        });

        // The load finishes asynchronously, so the loop idles the main looper every 20 ms for up
        // to 10 seconds and stops once a result arrives.
        long end = System.currentTimeMillis() + 10000;
        while (told[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, told[0]);
        assertEquals("Clockwork", nameOf(app, 1003));
        // Scene 1001 must stay absent after loading label 3.
        assertEquals(null, nameOf(app, 1001));
        // The request itself must carry the label code; the request text is the failure message.
        assertTrue(server.getReceived().get(0), server.getReceived().get(0).contains("labelCode=3"));
    }
}
