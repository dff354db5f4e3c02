/*
 * Maps rows of AppTable.CONTENT_URI to AppItem objects and back through the content resolver. The
 * list queries share one private reader that sorts by app_position, and the count methods only
 * count matching rows. exists and update identify a row by its activity, the pair of package and
 * class.
 */
package com.telmerex.flocker.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telmerex.flocker.common.provider.AppTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the shortcut apps in the provider's app table. Chosen apps have a position
 * above 0 and are listed by position.
 */
public final class AppItemDao {
    /**
     * query reads the cursor by index, so this order must match the reads there: 0 name, 1
     * package, 2 class, 3 version, 4 position.
     */
    private static final String[] COLUMNS = {"app_name", "package_name", "class_name", "version_name", "app_position"};
    private static final String WHERE_ACTIVITY = "package_name=? AND class_name=?";

    private static List<AppItem> query(Context context, String selection, String[] args) {
        List<AppItem> list = new ArrayList<AppItem>();
        Cursor c = context.getContentResolver().query(AppTable.CONTENT_URI, COLUMNS, selection, args, "app_position ASC");
        // A null cursor yields an empty list, not null.
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                AppItem item = new AppItem();
                item.setName(c.getString(0));
                item.setPackageName(c.getString(1));
                item.setClassName(c.getString(2));
                item.setVersionName(c.getString(3));
                item.setPosition(c.getInt(4));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static int count(Context context, String selection, String[] args) {
        Cursor c = context.getContentResolver().query(AppTable.CONTENT_URI, new String[] {"package_name"}, selection, args, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /**
     * Name and version are left out when they are null, so update keeps the stored values instead
     * of clearing them. Package, class and position are always written.
     */
    private static ContentValues toValues(AppItem item) {
        ContentValues values = new ContentValues();
        if (item.getName() != null) {
            values.put("app_name", item.getName());
        }
        values.put("package_name", item.getPackageName());
        values.put("class_name", item.getClassName());
        if (item.getVersionName() != null) {
            values.put("version_name", item.getVersionName());
        }
        values.put("app_position", item.getPosition());
        return values;
    }

    /** The chosen apps, by position. */
    public static List<AppItem> queryApps(Context context) {
        return query(context, "app_position>?", new String[] {"0"});
    }

    /** Every row, chosen or not. */
    public static List<AppItem> queryAllApps(Context context) {
        // Sorted by position in ascending order, so unchosen rows with position 0 come before the
        // chosen ones.
        return query(context, null, null);
    }

    public static AppItem getByPackage(Context context, String packageName) {
        List<AppItem> list = query(context, "package_name=?", new String[] {packageName});
        // A package with several activities has several rows, and this returns the one with the
        // lowest position.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The number of chosen apps. */
    public static int getAppCount(Context context) {
        return count(context, "app_position>?", new String[] {"0"});
    }

    public static int getRowCount(Context context) {
        return count(context, null, null);
    }

    public static boolean exists(Context context, AppItem item) {
        return count(context, WHERE_ACTIVITY, new String[] {item.getPackageName(), item.getClassName()}) > 0;
    }

    public static void insert(Context context, AppItem item) {
        context.getContentResolver().insert(AppTable.CONTENT_URI, toValues(item));
    }

    public static void insertAll(Context context, List<AppItem> items) {
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = toValues(items.get(i));
        }
        // Makes one bulkInsert call for the whole list; an empty list passes an empty array.
        context.getContentResolver().bulkInsert(AppTable.CONTENT_URI, values);
    }

    public static void update(Context context, AppItem item) {
        // A row is not inserted when no row matches the activity. update only rewrites an existing
        // row, for example to change its position.
        context.getContentResolver().update(AppTable.CONTENT_URI, toValues(item), WHERE_ACTIVITY,
                new String[] {item.getPackageName(), item.getClassName()});
    }
}
