package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.provider.RecommendedSceneUris;
import com.telmerex.flocker.common.provider.SceneProvider2;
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
        // No server here: the scene lists are as the last sync stored them.
        System.setProperty("lock.server.service.example", "http://127.0.0.1:9");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        ContentValues scene = new ContentValues();
        scene.put("scene_id", 42);
        scene.put("scene_name_cn", "Sea");
        scene.put("scene_intro", "A calm sea");
        scene.put("scene_state", 0);
        scene.put("scene_progress_state", 0);
        scene.put("scene_in_use", 0);
        scene.put("scene_kernel_code", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(SceneProvider2.CONTENT_URI, scene);
        ContentValues recommended = new ContentValues();
        recommended.put("scene_id", 42);
        RuntimeEnvironment.getApplication().getContentResolver().insert(RecommendedSceneUris.CONTENT_URI, recommended);
    }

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
        System.setProperty("lock.server.service.example", server.getAddress());
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        LockerApi.syncRelatedScenes("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity.class)
                .putExtra("sceneId", 1001).putExtra("cursorType", 4);
        SceneDetailActivity detail = Robolectric.buildActivity(SceneDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Harbour", ((TextView) detail.findViewById(R.id.known_issue_title)).getText().toString());
        TextView download = detail.findViewById(R.id.action0);
        assertEquals(detail.getResources().getStringArray(R.array.scene_actions)[5], download.getText().toString());

        download.performClick();

        File image = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Scene1001/IMAGE/sky.png");
        long end = System.currentTimeMillis() + 20000;
        while (!image.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(server.getReceived().toString(), image.exists());
    }

    @Test
    public void theStoreListsItsScenesAndOpensTheirDetail() {
        ScenesGridActivity store = Robolectric.buildActivity(ScenesGridActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScenesGridActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = store.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(42, detail.getIntExtra("sceneId", 0));
        assertEquals(0, detail.getIntExtra("cursorType", -1));
    }

    @Test
    public void applyingAStoredSceneMakesItTheSceneInUse() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity.class)
                .putExtra("sceneId", 42).putExtra("cursorType", 0);
        SceneDetailActivity detail = Robolectric.buildActivity(SceneDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sea", ((TextView) detail.findViewById(R.id.known_issue_title)).getText().toString());
        TextView apply = detail.findViewById(R.id.action0);
        assertEquals(detail.getResources().getStringArray(R.array.scene_actions)[6], apply.getText().toString());

        apply.performClick();

        assertEquals(42, SceneDatabase.getSceneInUse(detail));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.telmerex.flocker.start.lock.screen", sent.get(sent.size() - 2).getAction());
        assertEquals("com.telmerex.flocker.select.scene.change", sent.get(sent.size() - 1).getAction());
        assertEquals(42, sent.get(sent.size() - 1).getIntExtra("selectId", 0));
    }
}
