/*
 * Writes a small Scene1001 folder, then runs InnerFileSynService directly with a "copy" intent.
 * The test checks the scene's files in the app's private file list, the status file and
 * AppContext.resourcesDecoded. A "dodelete" intent sent afterwards must reset the status file's
 * scene id to 0.
 */
package com.brilezo.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.bean.InnerFileBean;
import com.telmerex.flocker.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The private copy of a scene, made by the copy intent. */
@RunWith(RobolectricTestRunner.class)
public class InnerFileSynServiceTest {
    /**
     * Creates any missing parent folders and overwrites an existing file with the UTF-8 text.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void copyPutsTheSceneInPrivateFilesAndWritesItsStatus() throws Exception {
        File scene = AppUtils.ensureDirectory("/DockLock_Full/Scene1001/");
        write(new File(scene, "IMAGE/sky.png"), "png");
        write(new File(scene, "SCRIPT/scene.ini"), "name=Harbour");
        write(new File(scene, "res.ini"), "resVersion=1");
        Application app = RuntimeEnvironment.getApplication();

        Intent copy = new Intent(app, InnerFileSynService.class).putExtra("doaction", "copy").putExtra("sceneid", 1001);
        // handleIntent runs the service's work on the test thread, so the assertions below see its
        // result without waiting.
        Robolectric.buildIntentService(InnerFileSynService.class, copy).create().handleIntent();

        List<String> files = Arrays.asList(app.fileList());
        // Paths inside the scene are flattened with dots, so "IMAGE/sky.png" becomes
        // "IMAGE.sky.png", while the top-level res.ini keeps its name.
        assertTrue(files.toString(), files.containsAll(Arrays.asList("IMAGE.sky.png", "SCRIPT.scene.ini", "res.ini")));
        InnerFileBean status = InnerFileSynService.readStatusFile(app);
        assertEquals(1001, status.sceneid);
        // A status of 1 is what the copy leaves for scene 1001.
        assertEquals(1, status.status);
        assertTrue(AppContext.resourcesDecoded);

        Intent delete = new Intent(app, InnerFileSynService.class).putExtra("doaction", "dodelete");
        Robolectric.buildIntentService(InnerFileSynService.class, delete).create().handleIntent();
        // After the delete action, the status reads back with scene id 0.
        assertEquals(0, InnerFileSynService.readStatusFile(app).sceneid);
    }
}
