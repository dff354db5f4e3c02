/*
 * Seeds scene 1, the DIY scene, in the scene table and registers one saved picture pair for it
 * with ScapeDiyController. It then opens the DIY scene grid. Tapping the first cell makes scene 1
 * the scene in use, followed by a replace broadcast and then a start lock screen broadcast.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.brilezo.lock.object.json.ScapeDiyController;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.provider.NewSceneTableUris;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiySceneTest {

    /**
     * Writes a 16x26 JPEG with the given name into dir and returns its path, so both the full
     * picture and its s_ copy exist on disk.
     */
    private static String picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(16, 26, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void tappingASavedPictureAppliesItAsTheDiyScene() throws Exception {
        // Storage must read as mounted before the diy folder is created and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/diy");
        dir.mkdirs();
        // The DIY scene (scene 1) as the first run readied it, and a picture saved for it before.
        ContentValues diy = new ContentValues();
        diy.put("scene_id", 1);
        diy.put("scene_state", 0);
        // The row goes through the provider, so both the screen and SceneDatabase read the same
        // scene table.
        RuntimeEnvironment.getApplication().getContentResolver().insert(NewSceneTableUris.CONTENT_URI, diy);
        // The full picture and its s_ file are registered as a pair for scene 1.
        ScapeDiyController.useLocalImg(RuntimeEnvironment.getApplication(), 1,
                picture(dir, "100.jg"), picture(dir, "s_100.jg"), true);

        DiySceneScreenActivity screen = Robolectric.buildActivity(DiySceneScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiySceneScreenActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = screen.findViewById(R.id.mGridView);
        // Two cells once loading has run on the looper; position 0 is the one tapped below.
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);

        // After the tap, getSceneInUse reads back scene 1.
        assertEquals(1, SceneDatabase.getSceneInUse(screen));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Replace must come just before the start lock screen broadcast, which is the last one
        // sent.
        assertEquals("com.brilezo.lock.scence.diy.replace", sent.get(sent.size() - 2).getAction());
        assertEquals("com.telmerex.flocker.start.lock.screen", sent.get(sent.size() - 1).getAction());
    }
}
