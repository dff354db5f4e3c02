package com.telmerex.flocker.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.brilezo.lock.object.json.JsonDiyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The DIY resources known to the editor (time/date styles, unlock sounds): one JSON record per
 * resource id, with its download state, in the provider's "diyresconfig" table.
 */
public class DiyConfigDao {
	private static final Uri CONTENT_URI = Uri.parse("content://com.brilezo.lock.global.volvoconceptxccoupe/diyresconfig");

	/** The record of the resource id, or null. */
	public static JsonDiyConfig query(Context context, String resid) {
		List<JsonDiyConfig> list = query(context, "resid=?", new String[] { resid });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The records of one resource type (1 time/date style, 2 unlock sound), oldest first. */
	public static List<JsonDiyConfig> queryByType(Context context, int resType) {
		List<JsonDiyConfig> list = new ArrayList<JsonDiyConfig>();
		for (JsonDiyConfig config : query(context, null, null)) {
			if (config.getResType() == resType) {
				list.add(config);
			}
		}
		return list;
	}

	public static void insert(Context context, JsonDiyConfig config) {
		context.getContentResolver().insert(CONTENT_URI, values(config));
	}

	public static void update(Context context, JsonDiyConfig config) {
		context.getContentResolver().update(CONTENT_URI, values(config), "resid=?",
				new String[] { config.getResid() });
	}

	/** Updates the record, or inserts it when the resource id is new. */
	public static void save(Context context, JsonDiyConfig config) {
		if (context.getContentResolver().update(CONTENT_URI, values(config), "resid=?",
				new String[] { config.getResid() }) == 0) {
			insert(context, config);
		}
	}

	/** Drops every record, so that the editor lists the DIY resources afresh. */
	public static void resetCache(Context context) {
		context.getContentResolver().delete(CONTENT_URI, null, null);
	}

	private static ContentValues values(JsonDiyConfig config) {
		ContentValues values = new ContentValues();
		values.put("resid", config.getResid());
		values.put("json", new Gson().toJson(config));
		return values;
	}

	private static List<JsonDiyConfig> query(Context context, String where, String[] args) {
		List<JsonDiyConfig> list = new ArrayList<JsonDiyConfig>();
		Gson gson = new Gson();
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[] { "json" }, where, args, "_id");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					list.add(gson.fromJson(cursor.getString(0), JsonDiyConfig.class));
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}
}
