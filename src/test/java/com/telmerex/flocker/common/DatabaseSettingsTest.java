package com.telmerex.flocker.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.provider.Settings;

import com.telmerex.flocker.common.provider.SettingsUris;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSettingsTest {

    @Before
    public void freshStoreForThisApplication() {
        // the store is one per process; each test has a new application
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
    }

    @Test
    public void aCommittedSettingIsReadBackAndAnotherWriterIsSeenAfterTheVersionBump() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(app);

        prefs.edit().putString("prefs_pulldown_menu_list", "3").putInt("prefs_volume_size", 60).commit();

        assertEquals("3", AppPreferences.getPulldownMenu(app));
        assertEquals(60, AppPreferences.getVolumeSize());
        // one version step per row written, as the store counted
        assertEquals(2, Settings.System.getLong(app.getContentResolver(), "flocker_settings_version", 0));

        ContentValues other = new ContentValues();
        other.put("name", "prefs_pulldown_menu_list");
        other.put("value", "1");
        other.put("update_on_insert_failure", true);
        other.put("update_on_insert_failure_key", "name");
        app.getContentResolver().bulkInsert(SettingsUris.CONTENT_URI, new ContentValues[] { other });

        assertEquals("1", AppPreferences.getPulldownMenu(app));
    }
}
