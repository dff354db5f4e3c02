/*
 * Runs the scene store screens against a LockerServer stub whose getAddress() replaces the
 * lock.server.service.example system property. Two tests wait on network work with a loop that
 * idles the main looper and sleeps 50 ms, capped at 20 seconds. One checks that the store grid
 * lists the server's scenes and opens a scene's detail, which then refreshes from the server. The
 * other checks that the detail downloads a scene's files to external storage. A third test inserts
 * a scene row through the content provider and applies it, then checks the scene in use and the
 * last two broadcasts. setUp and tearDown both set the property to a local address.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.provider.NewSceneTableUris;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;

import com.brilezo.lock.net.LockerApi;

import stubserver.LockerServer;

@RunWith(RobolectricTestRunner.class)
public class SceneStoreTest {

    @Before
    public void setUp() {
        // This is the base address the app reads. Tests that need server data replace it with the
        // stub's address.
        System.setProperty("lock.server.service.example", "http://127.0.0.1:9");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask work runs inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // bindService calls with this action return false, so the screens do not connect to the
        // core service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
    }

    /**
     * The stub started by a test. It stays null in the device-scene test, which needs none, and
     * that is why tearDown checks it.
     */
    private LockerServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Work the screens started may still be running: it goes to a closed local port, never out.
        System.setProperty("lock.server.service.example", "http://127.0.0.1:9");
    }

    @Test
    public void aSceneOfTheServerIsDownloadedFromItsDetail() throws Exception {
        server = new LockerServer(0);
        // Points the app at this test's stub; tearDown sets the property back.
        System.setProperty("lock.server.service.example", server.getAddress());
        // Gives StatFs on the external storage root 100000 blocks in total, free and available,
        // before the download starts.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        LockerApi.syncRelatedScenes("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity.class)
                .putExtra("sceneId", 1001).putExtra("cursorType", 4);
        SceneDetailActivity detail = Robolectric.buildActivity(SceneDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Harbour", ((TextView) detail.findViewById(R.id.known_issue_title)).getText().toString());
        TextView download = detail.findViewById(R.id.action0);
        // Index 5 of scene_actions is the label of a scene not yet on the device; index 6 labels
        // the apply action in the device-scene test.
        assertEquals(detail.getResources().getStringArray(R.array.scene_actions)[5], download.getText().toString());

        download.performClick();

        // The file the download is expected to write, under DockLock_Full/Scene<id>/IMAGE on
        // external storage.
        File image = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Scene1001/IMAGE/sky.png");
        // The wait ends on finished() or after 20 s. Each pass runs queued main-thread work, then
        // sleeps 50 ms so other threads can progress.
        long end = System.currentTimeMillis() + 20000;
        // the download ends with its toast, then the scene-change broadcast
        while (!finished() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs work posted just before the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
        // On failure, the message lists what the stub received.
        assertTrue(server.getReceived().toString(), image.exists());
    }

    /**
     * True once any broadcast with the scene-file-change action has been sent. The shadow keeps
     * every broadcast sent during the test, so an earlier one also counts.
     */
    private static boolean finished() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.brilezo.lock.sence_file_change".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theStoreListsTheScenesOfTheServerAndOpensTheirDetail() throws Exception {
        server = new LockerServer(0);
        System.setProperty("lock.server.service.example", server.getAddress());
        ScenesGridActivity store = Robolectric.buildActivity(ScenesGridActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScenesGridActivity.class)).setup().get();
        ListView list = store.findViewById(android.R.id.list);
        long end = System.currentTimeMillis() + 20000;
        // Waits until the adapter exists and holds at least 3 rows, or until 20 s pass; the check
        // below needs only Harbour and Meadow among them.
        while ((list.getAdapter() == null || list.getAdapter().getCount() < 3) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, and its title is read from text1.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Harbour") && names.contains("Meadow"));

        // The row is found by name, so the order of the server's scenes does not matter.
        int harbour = names.indexOf("Harbour");
        list.performItemClick(list.getAdapter().getView(harbour, null, list), harbour, harbour);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Harbour is scene 1001 on the stub, the same id the download test opens.
        assertEquals(1001, detail.getIntExtra("sceneId", 0));
        assertEquals(4, detail.getIntExtra("cursorType", -1));

        // the detail refreshes the store's row from the server: author, downloads and size show
        SceneDetailActivity shown = Robolectric.buildActivity(SceneDetailActivity.class, detail).setup().get();
        end = System.currentTimeMillis() + 20000;
        TextView author = null;
        // author is read again on every pass and the loop ends once it shows Studio Seven, or
        // after 20 s.
        while ((author == null || !author.getText().toString().contains("Studio Seven")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            author = shown.findViewById(R.id.author_name);
        }
        assertEquals("Author: Studio Seven", author.getText().toString());
        assertEquals("120 downloads", ((TextView) shown.findViewById(R.id.count_text)).getText().toString());
        assertEquals("Size: 2.0KB", ((TextView) shown.findViewById(R.id.size_text)).getText().toString());
        // and its picture: the server's icon of the scene takes the placeholder's (24x24) place
        ImageView picture = shown.findViewById(R.id.scape_image);
        end = System.currentTimeMillis() + 20000;
        // size() is null while no bitmap is set and 24x24 while the placeholder shows; either case
        // keeps the loop going.
        while ((size(picture) == null || size(picture).equals("24x24")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // On failure, the message is the last size seen.
        assertTrue(size(picture), size(picture) != null && !size(picture).equals("24x24"));
    }

    /** The size of the bitmap a view shows, null while it shows none. */
    private static String size(ImageView view) {
        // Any drawable that is not a BitmapDrawable, or none at all, counts as showing nothing.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getWidth() + "x" + shown.getHeight();
    }

    @Test
    public void applyingASceneOfTheDeviceMakesItTheSceneInUse() {
        ContentValues scene = new ContentValues();
        scene.put("scene_id", 42);
        scene.put("scene_name_cn", "Sea");
        scene.put("scene_intro", "A calm sea");
        scene.put("scene_state", 0);
        scene.put("scene_progress_state", 0);
        scene.put("scene_kernel_code", 0);
        // The row goes in through the app's provider URI, from which the detail screen reads scene
        // 42.
        RuntimeEnvironment.getApplication().getContentResolver().insert(NewSceneTableUris.CONTENT_URI, scene);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity.class)
                .putExtra("sceneId", 42).putExtra("cursorType", 3);
        SceneDetailActivity detail = Robolectric.buildActivity(SceneDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sea", ((TextView) detail.findViewById(R.id.known_issue_title)).getText().toString());
        TextView apply = detail.findViewById(R.id.action0);
        assertEquals(detail.getResources().getStringArray(R.array.scene_actions)[6], apply.getText().toString());

        apply.performClick();

        // No looper idle comes between the click and this read, so the apply must have stored
        // scene 42 during the click itself.
        assertEquals(42, SceneDatabase.getSceneInUse(detail));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Order matters: the lock-screen start must be second to last and the scene change last.
        assertEquals("com.telmerex.flocker.start.lock.screen", sent.get(sent.size() - 2).getAction());
        assertEquals("com.telmerex.flocker.select.scene.change", sent.get(sent.size() - 1).getAction());
        assertEquals(42, sent.get(sent.size() - 1).getIntExtra("selectId", 0));
    }
}
