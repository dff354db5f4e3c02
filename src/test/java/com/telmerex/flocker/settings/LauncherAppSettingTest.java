/*
 * Installs an app with one launcher activity, opens the side bar app chooser and taps that app on
 * the first page of its scroll layout. The chosen app is saved through AppListManager with
 * position 1, and the count label moves from 0 to 1. The last broadcast is the fast app change.
 * installLauncherApp is public and static, so other code can register an app the same way.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.data.AppItem;
import com.telmerex.flocker.settings.applist.AppListManager;
import com.telmerex.flocker.settings.model.ListItem;
import com.telmerex.flocker.settings.widget.MyScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherAppSettingTest {

    /**
     * Registers packageName with one activity in the shadow package manager, and makes a
     * MAIN/LAUNCHER query resolve to that activity with the label Notes.
     */
    public static void installLauncherApp(String packageName, String activityName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = activityName;
        // The activity shares the package's ApplicationInfo, so both report the same package name.
        activity.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[] {activity};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = activity;
        launcher.nonLocalizedLabel = "Notes";
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // The screen's launcher query is answered by this ResolveInfo.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    @Test
    public void aChosenAppIsSavedForTheSideBarAndBroadcast() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        // AsyncTask work runs inline, so the app list has loaded once setup and the looper idle
        // return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installLauncherApp("com.example.notes", "com.example.notes.Main");

        LauncherAppSettingActivity activity = Robolectric.buildActivity(LauncherAppSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LauncherAppSettingActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A single page for the one installed app, and nothing chosen yet.
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.pageText)).getText().toString());
        assertEquals("0 apps chosen", ((TextView) activity.findViewById(R.id.countText)).getText().toString());

        // The app's index in appItems is found by class name, because other items may come before
        // it; -1 means it was not found and fails the check below.
        int position = -1;
        for (int i = 0; i < activity.appItems.size(); i++) {
            ListItem item = activity.appItems.get(i);
            if ("com.example.notes.Main".equals(item.getClassName())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // Child 0 of the scroll layout is the first page's GridView; using position as an index
        // into this page holds while the app falls on page one.
        GridView page = (GridView) ((MyScrollLayout) activity.findViewById(R.id.appScrollLayout)).getChildAt(0);
        page.performItemClick(null, position, position);

        assertEquals("1 apps chosen", ((TextView) activity.findViewById(R.id.countText)).getText().toString());
        List<AppItem> chosen = AppListManager.getAppList(activity);
        assertEquals(1, chosen.size());
        assertEquals("com.example.notes", chosen.get(0).getPackageName());
        // The first chosen app is saved with position 1, not 0.
        assertEquals(1, chosen.get(0).getPosition());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.brilezo.lock.fastapp.change", sent.get(sent.size() - 1).getAction());
    }
}
