package com.telmerex.flocker.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.brilezo.lock.object.json.JsonDiyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The DIY resources known to the editor (time/date styles, unlock sounds): one JSON record per
 * resource id, with its download state, kept in a table of its own.
 */
public class DiyConfigDao {
	private static final String TABLE = "diyresconfig";

	/** The record of the resource id, or null. */
	public static JsonDiyConfig query(Context context, String resid) {
		List<JsonDiyConfig> list = query(context, "resid=?", new String[] { resid });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The records of one resource type (1 unlock sound, 2 time/date style), oldest first. */
	public static List<JsonDiyConfig> queryByType(Context context, int resType) {
		return query(context, "restype=?", new String[] { String.valueOf(resType) });
	}

	public static void insert(Context context, JsonDiyConfig config) {
		try (Helper helper = new Helper(context)) {
			helper.getWritableDatabase().insert(TABLE, null, values(config));
		}
	}

	public static void update(Context context, JsonDiyConfig config) {
		try (Helper helper = new Helper(context)) {
			helper.getWritableDatabase().update(TABLE, values(config), "resid=?",
					new String[] { config.getResid() });
		}
	}

	/** Updates the record, or inserts it when the resource id is new. */
	public static void save(Context context, JsonDiyConfig config) {
		try (Helper helper = new Helper(context)) {
			helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values(config),
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	private static ContentValues values(JsonDiyConfig config) {
		ContentValues values = new ContentValues();
		values.put("resid", config.getResid());
		values.put("restype", config.getResType());
		values.put("json", new Gson().toJson(config));
		return values;
	}

	private static List<JsonDiyConfig> query(Context context, String where, String[] args) {
		List<JsonDiyConfig> list = new ArrayList<JsonDiyConfig>();
		Gson gson = new Gson();
		try (Helper helper = new Helper(context);
				Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "json" }, where, args,
						null, null, "_id")) {
			while (cursor.moveToNext()) {
				list.add(gson.fromJson(cursor.getString(0), JsonDiyConfig.class));
			}
		}
		return list;
	}

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "diyresconfig.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, resid TEXT UNIQUE, restype INTEGER, json TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
