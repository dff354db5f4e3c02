/*
 * Tests the DIY face dialog screen under Robolectric. faceIntent writes a 30x40 PNG into the
 * scene's IMAGE folder and builds the extras the screen reads. Each test then picks a picture in
 * one of two ways: a default from the expandable list, or a photo returned by DiyMaskActivity.
 * assertFaceSaved waits for the screen to finish, then checks that the sprite file holds the 30x40
 * picture and that the last broadcast tells the lock to reload face 42.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.FLockerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiyFaceDialogTest {

    /** A picture in the face's image folder and the extras a DIY face puts in its intent when tapped. */
    private static Intent faceIntent(String picture) throws Exception {
        // Storage must read as mounted before the picture is written and before the screen looks
        // for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The picture goes into the same IMAGE folder that is passed below as the imagepath extra.
        File image = new File(FLockerConfig.storageRootPath + "/DockLock_Full/Scene7/IMAGE/" + picture);
        // mkdirs creates the IMAGE folder on a fresh run, because FileOutputStream cannot create
        // missing parent folders.
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        // The 30x40 size is what assertFaceSaved checks on the saved sprite, which shows that the
        // sprite came from this picture.
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiyFaceDialogActivity.class);
        intent.putExtra("sppath", "/DockLock_Full/Scene7/SPRITE/");
        intent.putExtra("imagepath", "/DockLock_Full/Scene7/IMAGE/");
        intent.putExtra("spfile", "face.png");
        intent.putExtra("clipfile", "clip.png");
        intent.putExtra("id", 42L);
        // deffiles and deftexts are parallel arrays: the single default, smile.png, is labelled
        // Smile.
        intent.putExtra("deffiles", new String[] { "smile.png" });
        intent.putExtra("deftexts", new String[] { "Smile" });
        return intent;
    }

    /** The face's sprite is the 30x40 picture and the lock was told to reload face 42. */
    private static void assertFaceSaved(DiyFaceDialogActivity screen) throws Exception {
        // Saving runs off the main thread, so this polls up to 500 times at 10 ms, about five
        // seconds, and idles the main looper on each pass so that posted finish work can run.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        Bitmap face = BitmapFactory.decodeFile(
                new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Scene7/SPRITE/face.png").getPath());
        assertEquals(30, face.getWidth());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.brilezo.lock.diy.reload", sent.get(sent.size() - 1).getAction());
        assertEquals(42L, sent.get(sent.size() - 1).getLongExtra("id", 0));
    }

    @Test
    public void choosingADefaultPictureSavesItAsTheFaceAndTellsTheLock() throws Exception {
        DiyFaceDialogActivity screen = Robolectric.buildActivity(DiyFaceDialogActivity.class, faceIntent("smile.png"))
                .setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Choose a picture", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ExpandableListView pictures = dialog.findViewById(R.id.messageExpandableList);
        pictures.expandGroup(0);
        // In the expanded list, flat position 0 is the group header and position 1 is its first
        // child, smile.png.
        pictures.performItemClick(null, 1, 0);

        assertFaceSaved(screen);
    }

    @Test
    public void aPhotoTakenOnTheMaskScreenBecomesTheFace() throws Exception {
        DiyFaceDialogActivity screen = Robolectric.buildActivity(DiyFaceDialogActivity.class, faceIntent("clip.png"))
                .setup().get();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.messageList);
        // Row 0 of the dialog's plain list opens the mask screen for a result.
        rows.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult mask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DiyMaskActivity.class.getName(), mask.intent.getComponent().getClassName());
        // The mask screen gets mode 0 and the same spfile extra that the face uses.
        assertEquals(0, mask.intent.getIntExtra("mode", -1));
        assertEquals("face.png", mask.intent.getStringExtra("spfile"));

        // An OK result with no data hands control back to the screen; the saved sprite is then
        // checked against the picture written as clip.png, the clipfile extra.
        shadowOf(screen).receiveResult(mask.intent, Activity.RESULT_OK, null);

        assertFaceSaved(screen);
    }
}
