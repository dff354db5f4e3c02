/*
 * Reads and writes per-scene element rows of the content provider's element table through the
 * ContentResolver, storing each JsonElement as Gson JSON in the content column beside scene_id,
 * obj_type and obj_id. The JsonElement methods serialize through toValues and parse through the
 * private query. save and the public query move ElementRecord rows with content kept as a raw
 * string. Every selection comes from the BY_TYPE or BY_ID templates, with int arguments turned
 * into strings by args. No state is kept between calls, and each read opens and closes its own
 * cursor.
 */
package com.telmerex.flocker.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brilezo.lock.object.json.JsonElement;
import com.google.gson.Gson;

/**
 * The elements' saved state per scene, one row of the provider's element table each
 * (scene_id, obj_type, obj_id, content = the JsonElement as JSON).
 */
public class ElementLoader {
	/**
	 * Every method addresses this one URI; only the selection strings below narrow the rows.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.brilezo.lock.global.volvoconceptxccoupe/element");

	/**
	 * Placeholders are filled in order from args, so the scene id must come first and the type
	 * second.
	 */
	private static final String BY_TYPE = "scene_id=? AND obj_type=?";
	/**
	 * BY_ID extends BY_TYPE, so its argument array needs the id as the third value, as in
	 * args(sceneId, objType, objId).
	 */
	private static final String BY_ID = BY_TYPE + " AND obj_id=?";

	/**
	 * When the scene has several rows of the type, the cursor's first row is parsed, and no sort
	 * order is given.
	 */
	public static JsonElement loadElement(Context context, int sceneId, int objType) {
		return query(context, BY_TYPE, args(sceneId, objType));
	}

	public static JsonElement loadElement(Context context, int sceneId, int objType, int objId) {
		return query(context, BY_ID, args(sceneId, objType, objId));
	}

	/**
	 * Adds a row on each call; the element table declares no UNIQUE key, so an element already
	 * stored is changed with updateElement instead.
	 */
	public static void insertElement(Context context, JsonElement element, int sceneId) {
		ContentValues values = toValues(element);
		// scene_id is added here because toValues fills only the element's own columns.
		values.put("scene_id", sceneId);
		context.getContentResolver().insert(CONTENT_URI, values);
	}

	public static void updateElement(Context context, JsonElement element, int sceneId) {
		// The update matches on the element's own type and id, so it changes nothing when no row
		// was inserted first; scene_id is not rewritten because toValues leaves it out.
		context.getContentResolver().update(CONTENT_URI, toValues(element), BY_ID,
				args(sceneId, element.getObjType(), element.getObjId()));
	}

	public static void removeElement(Context context, int sceneId, int objType) {
		context.getContentResolver().delete(CONTENT_URI, BY_TYPE, args(sceneId, objType));
	}

	public static void clearElements(Context context, int objType) {
		// Drops the rows of the type across every scene, unlike removeElement, which keeps to one
		// scene.
		context.getContentResolver().delete(CONTENT_URI, "obj_type=?", args(objType));
	}

	/** Saves the record as a new row. */
	public static void save(Context context, ElementRecord record) {
		ContentValues values = new ContentValues();
		values.put("scene_id", record.getSceneId());
		values.put("obj_type", record.getObjType());
		values.put("obj_id", record.getObjId());
		values.put("content", record.getContent());
		context.getContentResolver().insert(CONTENT_URI, values);
	}

	/** The scene's saved row of that type and id, null when there is none. */
	public static ElementRecord query(Context context, int sceneId, int objType, int objId) {
		// Only content is read; the key columns of the record are copied from the arguments.
		Cursor cursor = context.getContentResolver().query(CONTENT_URI,
				new String[] { "content" }, BY_ID, args(sceneId, objType, objId), null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			ElementRecord record = new ElementRecord();
			record.setSceneId(sceneId);
			record.setObjType(objType);
			record.setObjId(objId);
			record.setContent(cursor.getString(0));
			return record;
		} finally {
			cursor.close();
		}
	}

	/** Deletes every saved row of the scene. */
	public static void delete(Context context, int sceneId) {
		context.getContentResolver().delete(CONTENT_URI, "scene_id=?", args(sceneId));
	}

	/** The scene's elements start again from its files: their saved states are dropped. */
	public void load(Context context, int sceneId) {
		// Only deletes the scene's rows, so a later loadElement for that scene returns null until
		// new rows are saved.
		delete(context, sceneId);
	}

	private static JsonElement query(Context context, String where, String[] args) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI,
				new String[] { "content" }, where, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Gson rebuilds a JsonElement from the first row's content; a null content string
			// gives null.
			return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), JsonElement.class)
					: null;
		} finally {
			cursor.close();
		}
	}

	private static ContentValues toValues(JsonElement element) {
		ContentValues values = new ContentValues();
		// The type and id go into their own columns so that the BY_TYPE and BY_ID selections can
		// match them.
		values.put("obj_type", element.getObjType());
		values.put("obj_id", element.getObjId());
		values.put("content", new Gson().toJson(element));
		return values;
	}

	private static String[] args(int... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// Arguments keep the given order; for example, args(5, 2) gives {"5", "2"} for scene 5
			// and type 2.
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}
}
