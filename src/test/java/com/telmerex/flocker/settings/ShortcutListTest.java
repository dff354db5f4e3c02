/*
 * Checks that reading the saved shortcut list drops an entry whose app is not installed and
 * renumbers what is left. Two entries are saved, but only one of their packages is given a
 * launcher activity, so the list and its stored count must both come back with that one entry
 * alone.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telmerex.flocker.common.data.AppItem;
import com.telmerex.flocker.settings.applist.AppListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutListTest {

    @Test
    public void aSavedAppThatIsNoLongerInstalledLeavesTheListAndTheRestIsRenumbered() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the notes package gets an activity here; com.example.gone never does.
        LauncherAppSettingTest.installLauncherApp("com.example.notes", "com.example.notes.Main");
        AppListManager.saveAppEntry(context, "Gone", "com.example.gone", "com.example.gone.Main", 1);
        AppListManager.saveAppEntry(context, "Notes", "com.example.notes", "com.example.notes.Main", 2);

        List<AppItem> list = AppListManager.getAppList(context);

        assertEquals(1, list.size());
        assertEquals("com.example.notes", list.get(0).getPackageName());
        // Notes was saved at position 2, and with the entry at 1 dropped it must read back as 1.
        assertEquals(1, list.get(0).getPosition());
        // The count is read after getAppList, so the drop must show in what getCount reads as well
        // as in the returned list.
        assertEquals(1, AppListManager.getCount(context));
    }
}
