/*
 * Builds the app list for the lock-screen notification setting as a Runnable that writes straight
 * into the activity's appItems, selectedCount and pageCount. It first appends the packages saved
 * in preferences as checked items. It then scans installed applications sorted by display name and
 * keeps those not already listed that have a launcher activity. These go to addAppInfo,
 * user-installed or updated system apps before plain system apps. Finally it computes pages of 16
 * items, calls setupPages, posts a NotificationAppUpdater to the UI thread and dismisses the
 * progress dialog; any exception dismisses the dialog and finishes the activity.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.model.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 负责加载锁屏通知应用数据
 */
final class NotificationAppLoader implements Runnable {
    final NotificationAppSettingActivity activity;

    NotificationAppLoader(NotificationAppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // 获取已选应用
            activity.selectedCount = 0;
            // Saved packages are one comma-separated string; a null or empty value leaves
            // selectedCount at 0, so the saved-app loop is skipped.
            String strvalue = AppPreferences.getNotificationApps(activity);
            String savedPackages[] = null;
            // 获取已选应用
            if (!TextUtils.isEmpty(strvalue)) {
                savedPackages = strvalue.split(",");
                if (savedPackages != null) {
                    activity.selectedCount = savedPackages.length;
                }
            }
            final PackageManager pm = activity.getPackageManager();
            if (activity.selectedCount != 0) {
                // The count taken from the split is reset and rebuilt, so only packages for which
                // getPackageInfoSafe returns info are counted; "a,b,c" with no info for b ends at
                // 2.
                activity.selectedCount = 0;
                for (String packageName: savedPackages) {
                    final PackageInfo pkg = AppUtils.getPackageInfoSafe(pm, packageName);
                    if (pkg != null) {
                        ListItem listItem = new ListItem();
                        listItem.setTitle(pkg.applicationInfo.loadLabel(pm).toString());
                        listItem.setPackageName(pkg.applicationInfo.packageName);
                        listItem.setClassName(pkg.applicationInfo.className);
                        listItem.setIcon(pm.getApplicationIcon(pkg.applicationInfo.packageName));
                        listItem.setChecked(true);
                        activity.appItems.add(listItem);
                        activity.selectedCount++;
                    }
                }
            }
            PackageManager tempPackageManager = activity.getApplicationContext().getPackageManager();
            // GET_UNINSTALLED_PACKAGES also returns apps uninstalled with their data kept; sorting
            // by label here keeps each group below in alphabetical order.
            final List<ApplicationInfo> allPackages = tempPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            Collections.sort(allPackages, new ApplicationInfo.DisplayNameComparator(tempPackageManager));
            if (allPackages != null) {
                final List<ApplicationInfo> systemApk = new ArrayList<ApplicationInfo>();
                final List<ApplicationInfo> downloadApk = new ArrayList<ApplicationInfo>();
                // One intent is reused for every package; setPackage narrows the launcher query to
                // that app, so only apps with a launcher activity are offered.
                final Intent dummy = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                for (ApplicationInfo app : allPackages) {
                    boolean isExist = false;
                    // Linear search against the listed items keeps saved apps from being added a
                    // second time; its cost grows with listed items times installed apps.
                    for (ListItem listedItem : activity.appItems) {
                        if (listedItem.getPackageName().equals(app.packageName)) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        dummy.setPackage(app.packageName);
                        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(dummy, 0);
                        if (resolveInfos != null && resolveInfos.size() > 0) {
                            boolean isUserApp = false;
                            // FLAG_SYSTEM masked out of flags is either 0 or the flag's positive
                            // value, so <= 0 means a non-system app; an updated system app also
                            // counts as a user app.
                            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                                isUserApp = true;
                            } else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                                isUserApp = true;
                            }

                            if (isUserApp) {
                                downloadApk.add(app);
                            } else {
                                systemApk.add(app);
                            }
                        }
                    }
                }
                // User apps are appended before system apps, so the final list runs saved checked
                // apps, then user apps, then system apps, each group alphabetical.
                activity.addAppInfo(pm, downloadApk);
                activity.addAppInfo(pm, systemApk);
            }
            // 初始化页数 / Initializing number of pages
            activity.pageCount = activity.appItems.size() / 16 + ((activity.appItems.size() % 16 == 0) ? 0 : 1);
            activity.setupPages();
            activity.runOnUiThread(new Thread(new NotificationAppUpdater(this)));
            // Dismissal and onLoadingFinished run only when a progress dialog exists.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.onLoadingFinished();
            }
        } catch (Exception e) {
            // On failure the dialog is dismissed first, then the activity is closed, so the user
            // leaves the screen instead of seeing a partial list.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.onLoadingFinished();
            }
            activity.finish();
            e.printStackTrace();
        }
    }
}
