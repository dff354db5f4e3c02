package com.telmerex.flocker.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the package manager about the apps on the device for the shortcut list.
 */
public final class AppHelper {
    /** The launcher activities of every app. */
    public static List<ResolveInfo> queryLauncherApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /** The activities of the recent tasks that the system reports, newest first. */
    public static List<ResolveInfo> queryRecentApps(Context context) {
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return list;
        }
        @SuppressWarnings("deprecation")
        List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(20, 0);
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RecentTaskInfo task : tasks) {
            ResolveInfo info = task.baseIntent == null ? null : pm.resolveActivity(task.baseIntent, 0);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /** True when the package is still installed, so its saved entry is kept in the list. */
    public static boolean isExcludedPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
