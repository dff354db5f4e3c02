/*
 * Picks a picture for the DIY scene. The pic button starts a chooser that wraps an
 * ACTION_GET_CONTENT image request. The result, a file URI of a 64x96 JPEG, loads into
 * pictureView. The complete button then saves files under DockLock_Full/diy, sends the replace
 * broadcast and then the add broadcast, and finishes the screen.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.telmerex.flocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiyPictureTest {

    @Test
    public void aPickedPictureIsSavedAsTheDiySceneAndBroadcast() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask work runs at once on the calling thread, so the picture has loaded by the time
        // the looper idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        PictureScreenActivity screen = Robolectric.buildActivity(PictureScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureScreenActivity.class)).setup().get();
        screen.findViewById(R.id.pic_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started intent is the chooser; the actual pick request sits in its EXTRA_INTENT
        // extra.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The result is delivered against the chooser intent, matching the request the screen
        // started.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.pictureView.getBitmap() != null);

        screen.findViewById(R.id.pic_complete).performClick();
        // Saving may still be running after the click, so this waits up to ten seconds, in 50 ms
        // steps, for the screen to finish.
        long end = System.currentTimeMillis() + 10000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/diy").listFiles();
        List<String> names = new ArrayList<String>();
        for (File f : saved) {
            names.add(f.getName());
        }
        // At least one saved file must start with s_ and end with .jg; the list of names is the
        // failure message.
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("s_") && n.endsWith(".jg")));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Replace is second to last and add is last, so the order of the two is checked as well.
        assertEquals("com.brilezo.lock.scence.diy.replace", sent.get(sent.size() - 2).getAction());
        assertEquals("com.brilezo.lock.scence.diy.add", sent.get(sent.size() - 1).getAction());
    }
}
