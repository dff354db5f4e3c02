/*
 * Reads and writes app records through the content resolver at AppsContract.CONTENT_URI, mapping
 * each cursor row to an AppInfo by column name. Lookups by id or package return the first matching
 * row or null, and getAllApps returns rows ordered by app_pos. saveApps inserts records whose id
 * has no row yet and marks existing ones as in use. updateApps rewrites existing rows by id,
 * leaving their id and position unchanged.
 */
package com.telmerex.flocker.common.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.provider.AppsContract;

import java.util.ArrayList;
import java.util.List;

public final class AppDao {
    /**
     * Returns null when the query yields no cursor or no row; if several rows match, only the
     * first is used.
     */
    public static AppInfo getAppById(Context context, int appId) {
        Cursor cursor = context.getContentResolver().query(AppsContract.CONTENT_URI, null, "app_id=?",
                new String[] { String.valueOf(appId) }, null);
        AppInfo ret = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ret = new AppInfo();
                    fillAppInfo(ret, cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Searches for an app by its package name in the database.
     * 
     * @param context the Context
     * @param pkgName the package name of the application.
     * @return the app found, or null
     */
    public static AppInfo getAppByPackage(Context context, String pkgName) {
        final Cursor cursor = context.getContentResolver().query(AppsContract.CONTENT_URI, null,
                "app_package=?", new String[] { pkgName }, null);
        AppInfo ret = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ret = new AppInfo();
                    fillAppInfo(ret, cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Get all applications in the db
     * @param context the Context.
     * @return the list of the apps loaded.
     */
    public static ArrayList<AppInfo> getAllApps(Context context) {
        // Returns null only when the resolver gives no cursor; an exception while reading rows is
        // swallowed and the apps read so far are returned.
        final Cursor cursor = context.getContentResolver().query(AppsContract.CONTENT_URI, null,
                null, null, "app_pos ASC ");
        ArrayList<AppInfo> appInfoList =null;
        if (cursor != null) {
            appInfoList = new ArrayList<AppInfo>();
            try {
                while (cursor.moveToNext()) {
                    AppInfo info = new AppInfo();
                    fillAppInfo(info, cursor);
                    appInfoList.add(info);
                }
            } catch (Exception e) {
            } finally {
                if (cursor!=null) {
                    cursor.close();
                }
            }
        }
        return appInfoList;
    }

    /**
     * Columns are looked up by name for each row. The installed flag is set from whether
     * AppUtils.getPackageInfoSafe returns info for the package name, not from a stored column.
     */
    private static void fillAppInfo(AppInfo item, Cursor c) {
        try {
            item.setId(c.getInt(c.getColumnIndex("app_id")));
            item.setPosition(c.getInt(c.getColumnIndex("app_pos")));
            item.setName(c.getString(c.getColumnIndex("app_name")));
            item.setDescription(c.getString(c.getColumnIndex("app_description")));
            item.setSize(c.getString(c.getColumnIndex("app_size")));
            item.setTime(c.getLong(c.getColumnIndex("app_time")));
            item.setIconUrl(c.getString(c.getColumnIndex("appicon_url")));
            item.setUrl(c.getString(c.getColumnIndex("app_url")));
            item.setRemark(c.getString(c.getColumnIndex("app_remark")));
            item.setScreenUrl(c.getString(c.getColumnIndex("appscreen_url")));
            item.setPackageName(c.getString(c.getColumnIndex("app_package")));
            item.setDetail(c.getString(c.getColumnIndex("app_detail")));
            item.setReason(c.getString(c.getColumnIndex("app_reason")));
            item.setVersionName(c.getString(c.getColumnIndex("app_version_name")));
            item.setVersionCode(c.getInt(c.getColumnIndex("app_version_code")));
            item.setTime(c.getLong(c.getColumnIndex("app_time")));
            item.setInstalled(AppUtils.getPackageInfoSafe(FLockerApp.appContext.getPackageManager(), item.getPackageName()) != null);

        } catch (NumberFormatException e) {
            Log.e("FLocker.Database", "setResItem failed: ", e);
        }
    }

    /**
     * Counts rows with the app's id; an empty result or any exception while reading counts as
     * absent, which makes saveApps insert.
     */
    private static boolean hasApp(final Context context, final AppInfo appInfo) {
        Cursor mCursor = context.getContentResolver().query(AppsContract.CONTENT_URI,
            new String[] { "COUNT(*) AS r_count" }, "app_id=?",
            new String[] { String.valueOf(appInfo.getId()) }, null);
        if (mCursor != null) {
            try {
                if (!mCursor.moveToFirst()) {
                    return false;
                }
                return mCursor.getInt(0) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCursor.close();
            }
        }
        return false;
    }

    public static  boolean saveApps(Context context,List<AppInfo> appInfos) {
        try{
        // Any exception, including one from a null list, ends the loop and returns false, leaving
        // earlier inserts and updates in place.
        for( AppInfo app : appInfos) {
            if(!hasApp(context,app)) {
                if (app != null) {
                    context.getContentResolver().insert(AppsContract.CONTENT_URI, app.toContentValues());
                }
            }else {
                int appId = app.getId();
                ContentValues values = new ContentValues();
                // Existing rows are not overwritten; only app_in_use is set to "1".
                values.put("app_in_use", "1");
                context.getContentResolver().update(AppsContract.CONTENT_URI,values,"app_id=?",
                        new String[] {String.valueOf(appId)});
            }
        }
            return true;
        }catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public static boolean updateApps(Context context,List<AppInfo> appInfos) {
        try {
            for (AppInfo appInfo:appInfos) {
                ContentValues contentValues = appInfo.toContentValues();
                // The id goes into the URI and is removed from the values along with app_pos, so
                // those two stored columns keep their values.
                int appId =contentValues.getAsInteger("app_id");
                contentValues.remove("app_id");
                contentValues.remove("app_pos");
                context.getContentResolver().update(ContentUris.withAppendedId(AppsContract.CONTENT_URI, appId),  contentValues,  null,  null);
            }
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return  false;
        }
}
}
