/*
 * Installs two fake packages, one requesting DISABLE_KEYGUARD and one requesting only INTERNET. It
 * opens RemoveAppSettingActivity and expects only the first in the list, and a click on it must
 * start an uninstall of that package. AsyncTask work runs inline and the main looper is idled, so
 * the list is filled before it is read.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.telmerex.flocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RemoveAppTest {

    /**
     * Registers a package with the shadow package manager. nonLocalizedLabel gives it a label
     * without any resource lookup, and the varargs permissions may be empty.
     */
    private static void install(String packageName, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void anotherLockAppIsOfferedForUninstall() {
        // bindService calls with this action return false, so starting the screen does not connect
        // to the core service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        // AsyncTask work runs at once on the calling thread instead of a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.example.otherlock", "超级锁屏", "android.permission.DISABLE_KEYGUARD");
        install("com.example.notes", "记事本锁", "android.permission.INTERNET");

        RemoveAppSettingActivity screen = Robolectric.buildActivity(RemoveAppSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemoveAppSettingActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.apps_list);
        // Only the DISABLE_KEYGUARD app is expected, so the count is 1 and the INTERNET-only app
        // is left out.
        assertEquals(1, list.getAdapter().getCount());

        // Row 0 is the single row. The click passes no view and goes by position.
        list.performItemClick(null, 0, 0);
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The delete intent names its target as a package: URI for that app.
        assertEquals("package:com.example.otherlock", uninstall.getDataString());
    }
}
