/*
 * Installs a fake app under the package name at index 1 of FLockerConfig.securityAppPackages,
 * labelled Phone Guard and given a launcher activity. It then opens AppManagerScreenActivity and
 * checks that the first row of its list shows that label. A Host is made first, and binding to the
 * core service is made to fail. The list is polled for up to 500 rounds of a 10 ms sleep and a
 * main-looper idle.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.FLockerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The security apps' screen lists the installed ones by their names. */
@RunWith(RobolectricTestRunner.class)
public class SecurityAppsTest {

    @Test
    public void anInstalledSecurityAppIsListedByItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Host();
        Shadows.shadowOf(app).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        // Index 1 of the configured list is the package used; the screen must recognise it as a
        // security app.
        String pkg = FLockerConfig.securityAppPackages[1];
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel makes the label come back as this text without any resource lookup.
        info.applicationInfo.nonLocalizedLabel = "Phone Guard";
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // A main activity with a MAIN/LAUNCHER filter lets a query for launcher activities find
        // the app.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        AppManagerScreenActivity screen = Robolectric.buildActivity(AppManagerScreenActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.preference_list);
        // Waits up to about 5 s (500 × 10 ms) and stops as soon as one row is there.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Builds row 0 with no recycled view and reads its title view.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.app_title);
        assertEquals("Phone Guard", name.getText().toString());
    }
}
