/*
 * Exercises the lock service's server calls against a local LockerServer and follows their results
 * into storage and into the settings screens that show them: messages, banners, registration,
 * refused requests, app lists and the service's start-up. Each test gets a fresh server whose
 * address goes into a system property, the application context, and a null
 * AppContext.requestQueue. The tests that assert right after a call rely on that reset, while the
 * banner test installs its own queue and polls for the downloaded files.
 */
package com.brilezo.lock.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.UserAccount;
import com.brilezo.lock.request.RequestQueue;
import com.brilezo.lock.service.LockLifeService;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.banner.BannerItem;
import com.telmerex.flocker.common.banner.BannerStore;
import com.telmerex.flocker.common.db.AppDao;
import com.telmerex.flocker.common.provider.AppsContract;
import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.DetailPopAppScreenActivity;
import com.telmerex.flocker.settings.PopAppScreenActivity;
import com.telmerex.flocker.settings.SceneDetailActivity;
import com.telmerex.flocker.settings.SceneDetailFragment;
import com.telmerex.flocker.settings.ScenesPerCategoryActivity;
import com.telmerex.flocker.settings.SettingsActivity;
import com.telmerex.flocker.settings.SysMessageScreenActivity;
import com.telmerex.flocker.settings.widget.BannerPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.LockerServer;

/** The server calls of the lock life service against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private LockerServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new LockerServer(0);
        System.setProperty("lock.server.service.example", server.getAddress());
        app = RuntimeEnvironment.getApplication();
        // The queue is a static field, so a queue left by an earlier test would otherwise carry
        // over.
        AppContext.requestQueue = null;
    }

    @After
    public void stopServer() {
        System.clearProperty("lock.server.service.example");
        server.stop();
    }

    /**
     * Collects, in send order, the broadcasts Robolectric recorded for the application whose
     * action is the notify action; all others are skipped.
     */
    private List<Intent> notifications() {
        List<Intent> out = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.brilezo.verdner.notify".equals(intent.getAction())) out.add(intent);
        }
        return out;
    }

    @Test
    public void newMessagesAreStoredAndShownOnce() {
        // First sync: the server's two messages each produce one notify broadcast, and the highest
        // id, 2, is kept as the last seen.
        MessageSync.getInstance().syncMessages();

        List<Intent> shown = notifications();
        assertEquals(2, shown.size());
        assertEquals("Welcome to your new lock screen", shown.get(0).getStringExtra("content"));
        assertEquals(2, shown.get(1).getIntExtra("contentType", 0));
        assertEquals("portal.example/scenes", shown.get(1).getStringExtra("IncludeLink"));
        assertEquals(2L, MessageSync.lastId());

        // A second sync asks only for messages after id 2, so no broadcast is added and the count
        // stays at 2; the second received request shows the sinceId parameter.
        MessageSync.getInstance().syncMessages();
        assertEquals(2, notifications().size());
        assertTrue(server.getReceived().get(1), server.getReceived().get(1).contains("sinceId=2"));
        // the store's Messages screen lists them
        ListView listed = (ListView) Robolectric.buildActivity(SysMessageScreenActivity.class).setup().get()
                .findViewById(R.id.messageList);
        assertEquals(2, listed.getAdapter().getCount());
        // each row shows the message, with no empty line above it
        View row = listed.getAdapter().getView(0, null, listed);
        assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().length() > 0);
        assertNull(row.findViewById(android.R.id.text2));
    }

    @Test
    public void bannersOfAPositionAreStoredWithTheirImages() throws Exception {
        // The banner images are written into a directory built by AppUtils.ensureDirectory, and
        // the storage state is set to mounted before any request runs.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Banners load through a real queue here, so the work leaves the test thread and the test
        // must poll for the two image files.
        AppContext.requestQueue = new RequestQueue(1, 8);
        BannerManager.getInstance().requestBanners(1);

        File image = new File(AppUtils.ensureDirectory("/DockLock_Full/AD/"), "meadow.png");
        File second = new File(image.getParentFile(), "box.png");
        // Waits up to 10 seconds, checking every 50 ms, until both image files exist.
        long end = System.currentTimeMillis() + 10000;
        while (!(image.exists() && second.exists()) && System.currentTimeMillis() < end) Thread.sleep(50);

        // Only position 1 was requested, so position 2 stays empty; the first stored banner is
        // named "New scene".
        List<BannerItem> banners = new BannerStore().queryByPosition(app, 1);
        assertEquals(2, banners.size());
        assertEquals("New scene", banners.get(0).getName());
        assertTrue(image.exists());
        assertTrue(new BannerStore().queryByPosition(app, 2).isEmpty());
        AppContext.requestQueue.shutdown();

        // a tap on the settings' banner runs its action: the scene's detail, then the label's list
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Scans every preference on the settings screen and keeps the last BannerPreference found.
        BannerPreference banner = null;
        for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
            if (settings.getPreferenceScreen().getPreference(i) instanceof BannerPreference) {
                banner = (BannerPreference) settings.getPreferenceScreen().getPreference(i);
            }
        }
        View view = banner.getView(null, settings.getListView());
        view.performClick();
        // The first tap opens the detail of scene 1002.
        Intent detail = shadowOf(settings).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("sceneId", 0));
        // Five seconds of main-looper time pass between the taps; after them the same view's tap
        // opens the label list instead of the scene detail.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        view.performClick();
        Intent label = shadowOf(settings).getNextStartedActivity();
        assertEquals(ScenesPerCategoryActivity.class.getName(), label.getComponent().getClassName());
        assertEquals(2, label.getIntExtra("labelCode", 0));
        assertEquals("Nature", label.getStringExtra("labelName"));
        // which fetches the label's scenes and pages over them
        ScenesPerCategoryActivity scenes = Robolectric.buildActivity(ScenesPerCategoryActivity.class, label).setup().get();
        SceneDetailFragment shown = (SceneDetailFragment) scenes.getSupportFragmentManager().findFragmentById(R.id.content);
        // Polls up to 200 times, 50 ms apart, idling the main looper each time, until the
        // fragment's cursor exists and holds at least two rows.
        for (int i = 0; i < 200 && (shown.cursor == null || shown.cursor.getCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, shown.cursor.getCount());
        // The whole received list is turned into one string, so any request containing labelCode=2
        // passes.
        assertTrue(server.getReceived().toString().contains("labelCode=2"));
    }

    @Test
    public void registrationKeepsTheUserIdTheServerGives() {
        // The expected user id is "u" followed by the hex form of this string's hashCode; status 1
        // and that id are read back from a new UserAccount, which is then closed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a");
        AccountRegister.register();

        UserAccount account = new UserAccount(app);
        assertEquals(1, account.getStatus());
        assertEquals("u" + Integer.toHexString("5f3a".hashCode()), account.getUserId());
        account.close();
    }

    @Test
    public void aRefusedRequestReachesTheCallbacksFailure() {
        final List<Object> outcome = new ArrayList<Object>();
        // Records each outcome in call order: a string for success or failure, the exception
        // itself for onError.
        RequestCallback callback = new RequestCallback() {
            public void onSuccess(Object result) { outcome.add("success"); }
            public void onFailure(Object result) { outcome.add("failure"); }
            public void onError(Exception error) { outcome.add(error); }
        };

        // With empty arguments the server's answer reaches onFailure, so the first entry is
        // "failure".
        LockerApi.activateUser(callback, "", "", null, com.telmerex.locker.api.dtd.ActivateUserResult.class);
        assertEquals("failure", outcome.get(0));

        // With failStatus set to 500, the labels call ends in onError carrying a
        // NullPointerException, recorded as the second entry.
        server.failStatus = 500;
        LockerApi.loadLabels(callback, com.telmerex.locker.api.dtd.DataResult.class);
        assertTrue(outcome.get(1) instanceof NullPointerException);
    }

    @Test
    public void theServersAppListsFillThePopAppListAndTheAppDetail() {
        // the life service's syncs; on the launcher's two-thread queue the apps' call can come
        // before the advertised ids are stored, and the positions before the app rows
        AppInfoSync.syncAppList();
        AppPositionSync.sync();
        AdSync.syncAds();

        // The pop-app list built from the synced data has exactly one row, described as "Quick
        // notes" with size "2 MB".
        PopAppScreenActivity list = Robolectric.buildActivity(PopAppScreenActivity.class).setup().get();
        ListView apps = (ListView) list.findViewById(R.id.apps_list);
        assertEquals(1, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Quick notes", ((TextView) row.findViewById(R.id.app_description)).getText().toString());
        assertEquals("2 MB", ((TextView) row.findViewById(R.id.app_file_size)).getText().toString());
        // Clicking that row starts an activity; its intent is reused to build the detail screen,
        // which shows the app's name, description and two preview items.
        shadowOf(apps).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        DetailPopAppScreenActivity detail = Robolectric.buildActivity(DetailPopAppScreenActivity.class, open).setup().get();
        assertEquals("Notes", ((TextView) detail.findViewById(R.id.appNameTxt)).getText().toString());
        assertEquals("Quick notes", ((TextView) detail.findViewById(R.id.appDescriptionTxt)).getText().toString());
        assertEquals("its text and its screenshot", 2, ((AdapterView<?>) detail.findViewById(R.id.preview_images)).getAdapter().getCount());
    }

    @Test
    public void theLifeServicesStartGivesAStoredAppItsDetails() throws Exception {
        ContentValues stored = new ContentValues(); // from an earlier list, without its details
        stored.put("app_id", 21);
        stored.put("app_package", "org.example.notes");
        // Only the id and package are inserted, so the description stays null until something
        // fills it.
        app.getContentResolver().insert(AppsContract.CONTENT_URI, stored);
        // Android holds the battery's state as a sticky broadcast
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // Creating the service is the only trigger here; the loop polls up to 200 times, every 50
        // ms, until app 21 has a description.
        Robolectric.buildService(LockLifeService.class).create();
        for (int i = 0; i < 200 && AppDao.getAppById(app, 21).getDescription() == null; i++) Thread.sleep(50);

        // The detail screen is opened by app id alone, so the description it shows comes from the
        // stored row.
        DetailPopAppScreenActivity detail = Robolectric.buildActivity(DetailPopAppScreenActivity.class,
                new Intent(app, DetailPopAppScreenActivity.class).putExtra("appId", 21)).setup().get();
        assertEquals("Quick notes", ((TextView) detail.findViewById(R.id.appDescriptionTxt)).getText().toString());
    }
}
