/*
 * Keeps the wallpaper library in its own private SQLite database, separate from the content
 * provider, with one tab_scenery row per key holding JSON data and an enabled flag. Each public
 * method opens a fresh Helper in try-with-resources, so the database is opened and closed per
 * call. Every read goes through the private query, which returns rows ordered by _id. Saving
 * replaces rows by their unique key, and the enabled flag picks the rows for the rotation.
 */
package com.telmerex.flocker.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper library table (the saved DIY and theme wallpapers), in insertion order.
 */
public class TabSceneryDao {
	private static final String TABLE = "tab_scenery";

	public static List<TabScenery> getTabSceneries(Context context) {
		return query(context, null, null);
	}

	public static TabScenery loadTabScenery(Context context, String key) {
		List<TabScenery> list = query(context, "key=?", new String[] { key });
		// The key column is UNIQUE, so at most one row matches.
		return list.isEmpty() ? null : list.get(0);
	}

	public static void saveTabSceneries(Context context, List<TabScenery> list) {
		try (Helper helper = new Helper(context)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			for (TabScenery scenery : list) {
				ContentValues values = new ContentValues();
				values.put("key", scenery.getKey());
				values.put("data", scenery.getData());
				values.put("enabled", scenery.isEnabled() ? 1 : 0);
				// CONFLICT_REPLACE deletes the row with the same key and inserts a new one, so a
				// key saved again gets a new _id and moves to the end of the _id order.
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
	}

	/** The rows chosen for the wallpaper rotation. */
	public static ArrayList<TabScenery> getSelected(Context context) {
		// enabled is stored as 0 or 1, so matching the string "1" finds the chosen rows.
		return new ArrayList<TabScenery>(query(context, "enabled=?", new String[] { "1" }));
	}

	public static int getSelectedCount(Context context) {
		// Counts by loading every chosen row with its data.
		return getSelected(context).size();
	}

	/** Chooses the key's row for the rotation or takes it out; data stays as stored when null. */
	public static boolean updateSelected(Context context, String key, String data, boolean selected) {
		try (Helper helper = new Helper(context)) {
			ContentValues values = new ContentValues();
			values.put("enabled", selected ? 1 : 0);
			if (data != null) {
				values.put("data", data);
			}
			// update returns the number of rows changed, so false means no row had the key.
			return helper.getWritableDatabase().update(TABLE, values, "key=?", new String[] { key }) > 0;
		}
	}

	/** Deletes the row of the key, or every row for a null key; true if a row was deleted. */
	public static boolean deleteTabScenery(Context context, String key) {
		try (Helper helper = new Helper(context)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			// A null key takes the unfiltered delete, which empties the table.
			int count = key == null ? db.delete(TABLE, null, null)
					: db.delete(TABLE, "key=?", new String[] { key });
			return count > 0;
		}
	}

	private static List<TabScenery> query(Context context, String where, String[] args) {
		List<TabScenery> list = new ArrayList<TabScenery>();
		try (Helper helper = new Helper(context);
				Cursor cursor = helper.getReadableDatabase().query(TABLE,
						new String[] { "key", "data", "enabled" }, where, args, null, null, "_id")) {
			while (cursor.moveToNext()) {
				TabScenery scenery = new TabScenery();
				scenery.setKey(cursor.getString(0));
				scenery.setData(cursor.getString(1));
				scenery.setEnabled(cursor.getInt(2) != 0);
				list.add(scenery);
			}
		}
		return list;
	}

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// The schema comes only from onCreate on first open, because onUpgrade leaves existing
			// tables as they are.
			super(context, "scenery.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, data TEXT, enabled INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
