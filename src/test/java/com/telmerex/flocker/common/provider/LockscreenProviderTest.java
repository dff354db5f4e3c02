/*
 * Exercises the lock screen content provider through the application's ContentResolver. The tests
 * cover its manifest registration, inserts that become updates when asked, and bulk inserts that
 * overwrite scenes by id. They also cover a call method that adds to a column, inner and left
 * joins of scene lists, the scene stored at start-up, and the settings store built on the
 * provider. Each test uses only the URIs from the contract classes. The settings test resets the
 * process-wide AppPreferences singleton by reflection before using it.
 */
package com.telmerex.flocker.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.telmerex.flocker.common.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockscreenProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds a minimal scene row of id, name and big icon file, with the icon name derived from
     * the id, as in big501.jpg.
     */
    private static ContentValues scene(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("scene_id", id);
        values.put("scene_name_cn", name);
        values.put("scene_big_icon_name", "big" + id + ".jpg");
        return values;
    }

    /**
     * Reads one setting by appending its name to the settings URI, returns null when no row
     * matches, and always closes the cursor.
     */
    private String settingValue(String name) {
        Cursor c = resolver.query(Uri.withAppendedPath(SettingsUris.CONTENT_URI, name),
                new String[] { "value" }, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void theManifestRegistersTheFullerProviderForTheAuthority() {
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider(ProviderContract.contentUri.getAuthority(), 0);
        // The authority resolves to this provider class, so it is the provider the resolver calls
        // in the other tests.
        assertEquals(LockscreenProviderglobalvolvoconceptxccoupe.class.getName(), info.name);
    }

    @Test
    public void insertThenUpsertKeepsOneSettingWithTheNewValue() {
        ContentValues first = new ContentValues();
        first.put("name", "prefs_volume_size");
        first.put("value", "40");
        assertNotNull(resolver.insert(SettingsUris.CONTENT_URI, first));

        ContentValues second = new ContentValues();
        second.put("name", "prefs_volume_size");
        second.put("value", "70");
        // These two keys ask the provider to update the row with a matching name when the insert
        // does not succeed.
        second.put("update_on_insert_failure", true);
        second.put("update_on_insert_failure_key", "name");
        Uri updated = resolver.insert(SettingsUris.CONTENT_URI, second);

        // The returned URI ends with the setting's name.
        assertEquals("prefs_volume_size", updated.getLastPathSegment());
        assertEquals("70", settingValue("prefs_volume_size"));
        // Counting rows by name shows that the upsert replaced the value rather than adding a
        // second row.
        Cursor all = resolver.query(SettingsUris.CONTENT_URI, null, "name=?",
                new String[] { "prefs_volume_size" }, null);
        assertEquals(1, all.getCount());
        all.close();
    }

    @Test
    public void bulkInsertOfScenesUpdatesTheSceneAlreadyStored() {
        // bulkInsert returns the number of rows written: 2 new scenes, then 1 when scene 501 is
        // stored again with a new name.
        assertEquals(2, resolver.bulkInsert(NewSceneTableUris.CONTENT_URI,
                new ContentValues[] { scene(501, "Lake"), scene(502, "Hill") }));
        assertEquals(1, resolver.bulkInsert(NewSceneTableUris.CONTENT_URI,
                new ContentValues[] { scene(501, "Lake at night") }));

        // Appending the scene id to the URI selects that one scene.
        Cursor c = resolver.query(Uri.withAppendedPath(NewSceneTableUris.CONTENT_URI, "501"),
                new String[] { "scene_name_cn" }, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Lake at night", c.getString(0));
        c.close();
    }

    @Test
    public void aSceneListedUnderTwoCategoriesStaysInTheFirst() {
        // The same scene, 701, is sent under category code 3 and then code 4, each time in its own
        // bulk insert.
        for (int code : new int[] { 3, 4 }) {
            ContentValues row = scene(701, "Bay");
            row.put("code", code);
            row.put("isFirstPage", true);
            resolver.bulkInsert(SceneDataUris.CONTENT_URI, new ContentValues[] { row });
        }

        // Category 3 still lists the scene once after the second insert.
        Cursor c = resolver.query(ContentUris.withAppendedId(SceneDataUris.CONTENT_URI, 3),
                new String[] { "scene_name_cn" }, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void increaseAddsToAColumnOfEveryRow() {
        ContentValues saying = new ContentValues();
        saying.put("content", "Carpe diem");
        // NUM starts at 3, so an increment of 2 should give 5.
        saying.put("NUM", 3);
        resolver.insert(Uri.withAppendedPath(ProviderContract.contentUri, "saying"), saying);

        Bundle request = new Bundle();
        request.putString("table", "saying");
        request.putString("field", "NUM");
        request.putInt("increment", 2);
        // The increase call takes the table, field and increment as extras and answers with a
        // boolean under result.
        Bundle result = resolver.call(ProviderContract.contentUri, "increase", null, request);

        assertTrue(result.getBoolean("result"));
        Cursor c = resolver.query(Uri.withAppendedPath(ProviderContract.contentUri, "saying"),
                new String[] { "NUM" }, null, null, null);
        c.moveToFirst();
        assertEquals(5, c.getInt(0));
        c.close();
    }

    @Test
    public void increaseOfAMissingTableReportsFailure() {
        Bundle request = new Bundle();
        request.putString("table", "no_such_table");
        request.putString("field", "NUM");
        request.putInt("increment", 1);

        // A table that does not exist is reported as false in the returned bundle.
        assertFalse(resolver.call(ProviderContract.contentUri, "increase", null, request).getBoolean("result"));
    }

    @Test
    public void sceneListsJoinTheScenesAndLeftJoinKeepsUnknownOnes() {
        ContentValues known = scene(601, "Forest");
        // Scene 601 is stored with its details, while 602 goes in as a bare id with no matching
        // scene.
        resolver.bulkInsert(ScenesByPageUris.CONTENT_URI, new ContentValues[] { known });
        ContentValues unknown = new ContentValues();
        unknown.put("scene_id", 602);
        resolver.insert(ScenesByPageUris.CONTENT_URI, unknown);

        // Without a join marker only matched rows come back, so 602 is left out and only Forest is
        // returned.
        Cursor inner = resolver.query(ScenesByPageUris.CONTENT_URI, new String[] { "scene_name_cn" }, null, null, null);
        assertEquals(1, inner.getCount());
        inner.moveToFirst();
        assertEquals("Forest", inner.getString(0));
        inner.close();

        // Putting LEFT_JOIN first in the projection keeps 602 as a second row.
        Cursor left = resolver.query(ScenesByPageUris.CONTENT_URI, new String[] { "LEFT_JOIN", "scene_name_cn" },
                null, null, null);
        assertEquals(2, left.getCount());
        left.moveToPosition(1);
        // The second row is scene 602, read from B_SCENE_ID, and its name column is null because
        // no scene matched.
        assertEquals(602, left.getInt(left.getColumnIndex("B_SCENE_ID")));
        assertNull(left.getString(0));
        left.close();
    }
    @Test
    public void theBuiltInSceneIsStoredWhenTheProviderStarts() throws Exception {
        // The built-in scene may not be stored yet at the first query, so the loop polls up to 50
        // times, 100 ms apart, for its English name.
        Uri builtIn = Uri.withAppendedPath(NewSceneTableUris.CONTENT_URI, "222");
        String name = null;
        for (int i = 0; i < 50 && name == null; i++) {
            Cursor c = resolver.query(builtIn, new String[] { "scene_name_en" }, null, null, null);
            if (c.moveToFirst()) {
                name = c.getString(0);
            }
            c.close();
            Thread.sleep(100);
        }
        assertEquals("Water", name);
    }
    @Test
    public void theSettingsStoreReadsItsWritesBackAndFollowsOtherWritersByTheVersion() {
        Application app = RuntimeEnvironment.getApplication();
        // the store is one per process; each test has a new application
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        AppPreferences prefs = AppPreferences.getInstance(app);

        // Both values go through the provider in a single commit.
        prefs.edit().putString("prefs_pulldown_menu_list", "3").putInt("prefs_volume_size", 60).commit();

        // The store reads back what the same process has just written.
        assertEquals("3", AppPreferences.getPulldownMenu(app));
        assertEquals(60, AppPreferences.getVolumeSize());
        // one version step per row written, as the store counted
        assertEquals(2, Settings.System.getLong(app.getContentResolver(), "flocker_settings_version", 0));

        ContentValues other = new ContentValues();
        other.put("name", "prefs_pulldown_menu_list");
        other.put("value", "1");
        other.put("update_on_insert_failure", true);
        other.put("update_on_insert_failure_key", "name");
        // This upsert goes to the provider directly rather than through the store, and the store
        // still reports the new value afterwards.
        resolver.bulkInsert(SettingsUris.CONTENT_URI, new ContentValues[] { other });

        assertEquals("1", AppPreferences.getPulldownMenu(app));
    }
}
