/*
 * Runs a scene download end to end against a LockerServer: scene 1001 is synced and marked in use,
 * its download starts, and the main looper is pumped until the reload broadcast for it appears.
 * The test then checks the files unpacked under the Scene1001 folder, the state written to its
 * res.ini, and the copy intent started for InnerFileSynService. startServer and stopServer share
 * the system property that carries the server's address, and each test gets its own server.
 */
package com.brilezo.lock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.service.InnerFileSynService;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.LockerServer;

/** A scene downloaded by the scene library from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SceneDownloadTest {
    private LockerServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // The server is stopped in stopServer, so each test uses its own.
        server = new LockerServer(0);
        // Set before any library call below. stopServer clears it so the address does not leak
        // into later tests in the same JVM.
        System.setProperty("lock.server.service.example", server.getAddress());
        app = RuntimeEnvironment.getApplication();
        // AppContext.requestQueue is static, so a queue set by an earlier test would otherwise
        // carry over into this one.
        AppContext.requestQueue = null;
        // Marks external storage as mounted, since the scene folders checked below are reached
        // through AppUtils.ensureDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        System.clearProperty("lock.server.service.example");
        server.stop();
    }

    private Intent reloadBroadcast() {
        // The broadcast list is copied before looping. The first intent with the reload action is
        // returned, or null while none has been sent yet.
        for (Intent intent : new java.util.ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            if ("com.brilezo.lock.scence.reload".equals(intent.getAction())) return intent;
        }
        return null;
    }

    @Test
    public void theSceneInUseIsUnpackedUnderItsFolderThenReloadedAndCopied() throws Exception {
        LockerApi.syncRelatedScenes("1001");
        SceneDatabase.markSceneInUse(app, 1001);

        SceneManager.getInstance().startSceneDownload(1001, null);

        // Polls for up to 20 seconds. Idling the main looper runs posted work, and the 50 ms sleep
        // lets the download threads make progress between polls.
        long end = System.currentTimeMillis() + 20000;
        while (reloadBroadcast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent reload = reloadBroadcast();
        // On failure, the message shows what the server received, so a missing or wrong request is
        // visible.
        assertNotNull(server.getReceived().toString(), reload);
        assertEquals(1001, reload.getIntExtra("scenceid", 0));

        File scene = AppUtils.ensureDirectory("/DockLock_Full/Scene1001/");
        assertEquals("name=Harbour\nstage=main\n",
                new String(Files.readAllBytes(new File(scene, "SCRIPT/scene.ini").toPath()), "UTF-8"));
        assertTrue(new File(scene, "IMAGE/sky.png").exists());
        assertTrue(new File(scene, "SPRITE/boat.bin").exists());
        assertTrue(new File(scene, "MEDIA/unlock.mp3").exists());
        // The downloaded archive under IMAGE/Temp must be gone once its contents are unpacked.
        assertFalse(new File(scene, "IMAGE/Temp/IMAGE.zip").exists());
        assertEquals("0", ResIniFile.open("/DockLock_Full/Scene1001/res.ini").get("resState"));

        Intent copy = null;
        // Drains every started service and keeps the last one aimed at InnerFileSynService,
        // whatever else was started around it.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (InnerFileSynService.class.getName().equals(started.getComponent().getClassName())) copy = started;
        }
        assertNotNull(copy);
        assertEquals("copy", copy.getStringExtra("doaction"));
        assertEquals(1001, copy.getIntExtra("sceneid", 0));
    }
}
