/*
 * Service module that watches package installs and removals. A removal reports the package through
 * StatsReporter and deletes that package's rows from AppProvider. An addition only reports the
 * installed package. The filter needs the package data scheme because these broadcasts carry a
 * package URI and are not delivered to a filter without one.
 */
package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.provider.AppProvider;

final class PackageChangeReceiver extends ServiceModule {
    final CoreService service;

    PackageChangeReceiver(CoreService s) {
        super(s);
        service = s;
    }
    @Override
    public final IntentFilter getIntentFilter() {
        IntentFilter intf = new IntentFilter();
        intf.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intf.addAction(Intent.ACTION_PACKAGE_ADDED);
        intf.addDataScheme("package");

        return intf;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String pkgname;
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                Uri intentUri = intent.getData();
                // The package name is the scheme-specific part of the package URI; a missing URI
                // or name ends handling.
                pkgname = intentUri == null ? null : intentUri.getSchemeSpecificPart();
                if (pkgname == null) {
                    return;
                }
                StatsReporter.getInstance().reportThemeApp(pkgname);
                try {
                    // A failed delete is ignored so that it never reaches the outer log.
                    context.getContentResolver().delete(AppProvider.CONTENT_URI, "package_name=?", new String[]{pkgname});
                } catch (Exception e) {
                }
            }
            else {
                Uri intentUri = intent.getData();
                pkgname = intentUri == null ? null : intentUri.getSchemeSpecificPart();
                if (pkgname != null)
                    StatsReporter.getInstance().reportInstalledApp(pkgname);
            }
        } catch (Exception e) {
            // The action is logged with the exception so that the failing broadcast can be
            // identified.
            Logger.log("mPackageChangesReceiver action:" + intent.getAction());
            Logger.logException(e);
        }
    }
}
