/*
 * Exposes the app's SQLite tables through a ContentProvider whose URI paths map to the names in
 * tableNames, either as a whole table or as one row keyed by the last path segment. Each public
 * operation first turns the URI into a match code with matchUri and indexes tableNames with it.
 * For row URIs it picks a key column for that code and appends a "key = literal" clause to the
 * caller's selection. Writes to the settings table raise a counter in Settings.System, and scene
 * bulk inserts copy each scene row into new_scene before writing the list tables. dbHelper is set
 * in onCreate, which every other method relies on having run.
 */
package com.telmerex.flocker.common.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import com.brilezo.lock.util.Logger;

public final class LockscreenProviderglobalvolvoconceptxccoupe extends ContentProvider {
    /**
     * Maps provider URIs to integer match codes; codes double as indexes into tableNames, either
     * directly or offset by its length.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Position defines the match code: table i is code i for the whole table and i + 24 for a
     * single row. Reordering or inserting names shifts every code, so the numeric case labels in
     * bulkInsert, delete, query and update must move with it.
     */
    private static final String[] tableNames = {
        "res",
        "role",
        "new_scene",
        "scenery_v2",
        "ad",
        "app",
        "feedback",
        "element",
        "message",
        "city",
        "saying",
        "qrcode_history",
        "settings",
        "popapp",
        "newpopapp",
        "location",
        "user_data_service",
        "statistic",
        "recommended_scenes",
        "scenes_by_page",
        "scenes_by_category",
        "category",
        "diyresconfig",
        "diymediaset"
    };

    /**
     * Set in onCreate and used by every operation for readable or writable database handles.
     */
    DatabaseHelper dbHelper;

    static {
        // UriMatcher.match returns NO_MATCH (-1) for unknown paths, which matchUri turns into an
        // exception.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "res", 0);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "role", 1);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "new_scene", 2);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "scenery_v2", 3);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "ad", 4);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "app", 5);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "feedback", 6);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "element", 7);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "message", 8);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "city", 9);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "saying", 10);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "qrcode_history", 11);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "settings", 12);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "popapp", 13);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "newpopapp", 14);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "location", 15);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "user_data_service", 16);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "statistic", 17);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "recommended_scenes", 18);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "scenes_by_page", 19);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "scenes_by_category", 20);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "category", 21);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "diyresconfig", 22);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "diymediaset", 23);
        // Row-level patterns: "#" accepts only a numeric segment and "*" any single segment. With
        // 24 tables, for example, res/5 matches code 24 and settings/lock_mode matches code 36.
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "res/#", 0 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "role/*", 1 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "new_scene/#", 2 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "scenery_v2/#", 3 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "ad/#", 4 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "app/#", 5 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "feedback/#", 6 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "element/#", 7 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "message/#", 8 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "city/#", 9 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "saying/#", 10 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "qrcode_history/*", 11 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "settings/*", 12 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "popapp/*", 13 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "newpopapp/*", 14 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "location/*", 15 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "user_data_service/*", 16 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "statistic/*", 17 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "recommended_scenes/*", 18 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "scenes_by_page/*", 19 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "scenes_by_category/*", 20 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "category/*", 21 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "diyresconfig/*", 22 + tableNames.length);
        uriMatcher.addURI("com.brilezo.lock.global.volvoconceptxccoupe", "diymediaset/*", 23 + tableNames.length);
	}

	/**
	 * Wraps a name in double quotes and doubles any embedded quote, so my"tbl becomes "my""tbl"
	 * and is read as one SQL identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Turns the URI's last segment into an SQL literal: an all-digit segment such as 42 stays
	 * bare, anything else is single-quoted with inner quotes doubled, so abc becomes 'abc'.
	 */
	private static String lastSegmentLiteral(Uri uri) {
		String segment = uri.getLastPathSegment();
		return TextUtils.isDigitsOnly(segment) ? segment : DatabaseUtils.sqlEscapeString(segment);
	}

	/**
	 * Rejects both NO_MATCH and any code at or above twice the table count, so callers may index
	 * tableNames with the code or with the code minus the table count.
	 */
	private static int matchUri(Uri uri) {
		int match = uriMatcher.match(uri);
		if (match < 0 || match >= tableNames.length * 2) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return match;
	}
	
	/**
	 * Joins new_scene (alias A) with a scene list table (alias B) on scene_id and orders rows by
	 * B._ID, so results follow the list's insertion order rather than any caller sort. Projection
	 * columns are prefixed with "A." and the caller's selection is wrapped in parentheses. With no
	 * projection it is an inner join returning A.* plus B_ID.
	 */
	private static String buildSceneJoinQuery(String fromTable, String[] projection, String selection) {
		StringBuilder sb = new StringBuilder();
		String _sql = null;
		if (null == projection || projection.length == 0) {
			_sql = "SELECT A.*, B._ID AS B_ID FROM new_scene AS A, " + fromTable + " AS B WHERE B.scene_id=A.scene_id";
			if (!TextUtils.isEmpty(selection)) {
				_sql += " AND (" + selection + ")";
			}
			_sql += " ORDER BY B._ID ASC";
		} else {
			// a first LEFT_JOIN entry is not a column; it selects a left join
			boolean left_join = false;
			sb.append("SELECT ");
			for (String field : projection) {
				// Only the first LEFT_JOIN is consumed as a flag; once the flag is set, a later
				// identical entry would be emitted as column A.LEFT_JOIN.
				if (left_join == false) {
					if (field.equals("LEFT_JOIN")) {
						left_join = true;
						continue;
					}
				}
				sb.append("A.").append(field).append(", ");
			}
			sb.append(" B._ID AS B_ID, B.").append("scene_id")
			.append(" AS B_SCENE_ID");
			sb.append(" FROM ").append(fromTable);
			if (left_join) {
				sb.append(" AS B LEFT JOIN ").append("new_scene").append(" AS A ON B.")
				.append("scene_id").append("=A.").append("scene_id");
				if (!TextUtils.isEmpty(selection)) {
					sb.append(" WHERE (").append(selection).append(')');
				}
			} else {
				sb.append(" AS B, ").append("new_scene").append(" AS A WHERE B.")
				.append("scene_id").append("=A.").append("scene_id");
				if (!TextUtils.isEmpty(selection)) {
					sb.append(" AND (").append(selection).append(')');
				}
			}
			sb.append(" ORDER BY B._ID ASC");
			_sql = sb.toString();
		}
		return _sql;
	}

	/**
	 * Reads the system setting flocker_settings_version, defaulting to 0, and writes it back plus
	 * one, e.g. 0 becomes 1. It runs after each settings insert, update or delete that touched
	 * rows.
	 */
	private void bumpSettingsVersion() {
		long value = Settings.System.getLong(getContext()
				.getContentResolver(), "flocker_settings_version", 0L) + 1L;
		Settings.System.putLong(getContext().getContentResolver(), "flocker_settings_version", value);
	}
	/**
	 * Backs call("increase"). It reads "table", "field" and "increment" from the bundle and adds
	 * the increment to that column in every row of the table, since no WHERE clause is added.
	 * Example: statistic, count, 2 gives UPDATE "statistic" SET "count"="count"+2. Any failure,
	 * including a null bundle or missing name, is caught and reported as false.
	 */
	private boolean increaseField(Bundle bundle) {
		boolean result = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE ").append(quoteIdentifier(bundle.getString("table")))
			  .append(" SET ").append(quoteIdentifier(bundle.getString("field")))
			  .append("=")
			  .append(quoteIdentifier(bundle.getString("field")))
			  .append("+")
			  .append(bundle.getInt("increment"));
			db.execSQL(sb.toString());
		} catch (Exception e) {
			String message = "Excution of method increase failed" + e;
			Logger.e();
			result = false;
		}
		return result;
	}
	
	/**
	 * Upsert keyed on scene_id: it tries a plain insert first, and if that throws (for example on
	 * a constraint conflict) it updates the existing row whose scene_id matches. Returns true only
	 * when a row id above 0 was produced or at least one row was updated.
	 */
	static boolean insertOrUpdateScene(SQLiteDatabase db, ContentValues values) {
		boolean replaceResult = false;
		if (null != values) {
			try {
				if (0 < db.insertOrThrow("new_scene", "_id", values)) {
					replaceResult = true;
				}
			} catch (Exception e) {
				long scene_id = values.getAsLong("scene_id");
				// scene_id is taken out so the update does not rewrite the key column, then put
				// back at the end because callers reuse the same ContentValues for their own table
				// writes.
				values.remove("scene_id");
				try {
					replaceResult = 0 < db.update("new_scene", values, "scene_id=?", new String[] { String.valueOf(scene_id) });
				} catch (Exception e1) {
					e1.printStackTrace();
					replaceResult = false;
				}
				values.put("scene_id", Long.valueOf(scene_id));
			}
		}
		return replaceResult;
	}

	@Override
	public final int bulkInsert(Uri uri, ContentValues[] values) {
		int res = 0;
		int matchId = matchUri(uri);
		switch (matchId) {
		// new_scene: each entry is upserted inside one transaction, and listeners on both this URI
		// and the scenes-by-page URI are told when at least one row was written.
		case 2: {
			String tableName = tableNames[matchId];
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				for (ContentValues cv : values) {
					if (insertOrUpdateScene(db, cv))
						++res;
					// Lets other threads use the database between rows of a long batch without
					// breaking the surrounding transaction.
					db.yieldIfContendedSafely();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.w("FLocker.Database", "bulkInsert " + tableName + " failed: ", e);
			} finally {
				db.endTransaction();
			}
			if (res > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
				getContext().getContentResolver()
						.notifyChange(ScenesByPageUris.contentUri, null);
			}
			break;
		}
		// recommended_scenes is emptied and refilled in one transaction, so on any exception the
		// delete is rolled back too and the count is reset to 0.
		case 18: {
			int matchId2 = matchId;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				db.delete(tableNames[matchId2], null, null);
				for (ContentValues contentValues : values) {
					// Update by scene_id first and insert only when nothing matched; only inserts
					// are counted. Example: scene_ids 5, 6, 5 give two inserts, and the repeated 5
					// updates the row just added, so res is 2.
					if (0 >= db.update("recommended_scenes",
							contentValues, "scene_id =?",
							new String[] { String.valueOf(contentValues
									.get("scene_id")) })
							&& 0 < db.insert("recommended_scenes",
									"_id", contentValues)) {
						res++;
					}
					db.yieldIfContendedSafely();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.d("FLocker.Database", "bulkInsert " + tableNames[matchId2] + " failed: ", e);
				res = 0;
			} finally {
				db.endTransaction();
			}
			if (res > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
				getContext().getContentResolver().notifyChange(
						RecommendedSceneUris.contentUri, null);
			}
			break;
		}
		// scenes_by_page: each scene is first upserted into new_scene with its full column set,
		// then the scene-detail columns are stripped so only the remaining columns go into
		// scenes_by_page. The caller's ContentValues are modified in place.
		case 19: {
			int matchId2 = matchId;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int newSceneRes = 0;// rows written to new_scene
			try {
				db.beginTransaction();
				// An isFirstPage marker on the first entry means a fresh first page, so the whole
				// scenes_by_page table is cleared before writing; the marker is removed so it
				// never reaches a table.
				if(values[0].containsKey("isFirstPage")){
					values[0].remove("isFirstPage");
					db.delete(tableNames[matchId2], null, null);
				}
				for (ContentValues contentValues : values) {
					if (insertOrUpdateScene(db, contentValues)) {
						newSceneRes++;
					}
					contentValues.remove("scene_name_cn");
					contentValues.remove("scene_icon_micro");
					contentValues.remove("scene_update_time");
					contentValues.remove("scene_type");
					contentValues.remove("scene_fun_type");
					contentValues.remove("scene_small_icon_name");
					if (0 >= db
							.update("scenes_by_page",
									contentValues,
									"scene_id =?",
									new String[] { String
											.valueOf(contentValues
													.get("scene_id")) })
							&& 0 < db
									.insert("scenes_by_page",
											"_id", contentValues)) {
						res++;
					}
					db.yieldIfContendedSafely();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.w("FLocker.Database", "bulkInsert " + tableNames[matchId2] + " failed: ", e);
			} finally {
				db.endTransaction();
			}
			if (res > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			if(newSceneRes > 0){
				getContext().getContentResolver().notifyChange(
						NewSceneTableUris.contentUri, null);
			}
			break;
		}
		// scenes_by_category: like scenes_by_page, but each row belongs to the category code read
		// from the first entry, and a first page clears only that code's rows.
		case 20: {
			int matchId2 = matchId;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int newSceneRes = 0;// rows written to new_scene
			String code = values[0].getAsString("code");
			try {
				db.beginTransaction();
				if(values[0].containsKey("isFirstPage")){
					values[0].remove("isFirstPage");
					db.delete(tableNames[matchId2], "code=?", new String[]{code});
				}
				for (ContentValues contentValues : values) {
					// code is removed before the new_scene upsert, so it is not written into
					// new_scene, and is put back afterwards for the category table.
					contentValues.remove("code");
					if(insertOrUpdateScene(db, contentValues))
						newSceneRes++;
					contentValues.remove("scene_name_cn");
					contentValues.remove("scene_icon_micro");
					contentValues.remove("scene_update_time");
					contentValues.remove("scene_type");
					contentValues.remove("scene_fun_type");
					contentValues.remove("scene_small_icon_name");
					contentValues.put("code", code);
					// Rows match on both scene_id and code, so one scene can be listed under
					// several categories.
					if (0 >= db.update(
							"scenes_by_category",
							contentValues,
							"scene_id =? AND code =?",
							new String[] { String
									.valueOf(contentValues
											.get("scene_id")), code })
							&& 0 < db.insert(
									"scenes_by_category",
									"_id", contentValues)) {
						res++;
					}
					db.yieldIfContendedSafely();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.d("FLocker.Database", "bulkInsert " + tableNames[matchId2] + " failed: ", e);
			} finally {
				db.endTransaction();
			}
			if (res > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			if(newSceneRes > 0){
				getContext().getContentResolver().notifyChange(
						NewSceneTableUris.contentUri, null);
			}
			break;
		}
		// category is wiped outside any transaction and then refilled through the framework's
		// per-row insert, so a failure part way leaves a partly filled table.
		case 21: {
			int restRes = matchId;
			try {
				dbHelper.getWritableDatabase().delete(tableNames[restRes], null, null);
			} catch (Exception e) {
				Log.d("FLocker.Database", "delete from " + tableNames[restRes] + " failed: ", e);
			}
			res = super.bulkInsert(uri, values);
			break;
		}
		// settings batch: an entry with a "value" key is inserted through insert, which also bumps
		// the settings version. An entry without it deletes settings/<name>, which matches code 36
		// and removes by quoted name. Example: {name: a, value: 1} inserts, {name: b} deletes the
		// row named b.
		case 12: {
			ContentResolver cr = getContext().getContentResolver();
			for (ContentValues value : values) {
				if (value.containsKey("value")) {
					if (insert(uri, value) != null) {
						++res;
						cr.notifyChange(Uri.withAppendedPath(uri,
								value.getAsString("name")), null);
					}
				} else if (0 < delete(Uri.withAppendedPath(
						SettingsUris.contentUri, value.getAsString("name")), null, null))
					++res;
			}
			if (res > 0) {
				cr.notifyChange(uri, null);
			}
			break;
		}
		default:
			res = super.bulkInsert(uri, values);
			break;
		}
		return res;
	}

	@Override
	public final Bundle call(String method, String arg, Bundle extras) {
		Bundle res = null;
		if ("increase".equals(method)) {
			res = new Bundle();
			res.putBoolean("result", increaseField(extras));
		} else if ("getSetting".equals(method)) {
		} else if ("putSetting".equals(method)) {
		} else {
		}
		return res;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		String selectClause = null;
		int res = 0;
		int matchId = matchUri(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Whole-table URIs pass the caller's selection unchanged; a settings delete that removed
		// rows bumps the settings version.
		if (matchId < tableNames.length) {
			try {
				int deleted = db.delete(tableNames[matchId], selection, selectionArgs);
				if (12 == matchId && deleted > 0)
					bumpSettingsVersion();
				res = deleted;
			} catch (Exception e) {
				String message = "delete from "
						+ tableNames[matchId] + " where " + selection + " "
						+ selectionArgs + " failed: " + e;
				Logger.logFailure();
			}
		} else {
			int restRes = matchId;
			boolean selectArgs = false;
			String idName = "_id";
			String table = tableNames[matchId - tableNames.length];
			String whereClause = null;
			// Chooses the key column for a row URI and whether the last segment must always be
			// quoted. Codes 25 (role), 35 (qrcode_history) and 36 (settings) quote it as text; the
			// rest go through lastSegmentLiteral; unlisted codes key on _id.
			switch (restRes) {
			case 25:
				selectClause = "name";
				selectArgs = true;
				break;
			case 26:
				selectClause = "scene_id";
				break;
			case 28:
				selectClause = "ad_id";
				break;
			case 30:
				selectClause = "msg_id";
				break;
			case 31:
				selectClause = "obj_id";
				break;
			case 32:
				selectClause = "msg_id";
				break;
			case 33:
				selectClause = "code";
				break;
			case 35:
				selectClause = "text";
				selectArgs = true;
				break;
			case 36:
				selectClause = "name";
				selectArgs = true;
				break;
			case 38:
				selectClause = "app_id";
				break;
			case 47:
				selectClause = "filename";
				break;
			default:
				selectClause = idName;
				break;
			}
			// Example: ad/7 with no selection gives "ad_id = 7"; with selection "a=?" it gives
			// "a=? AND ad_id = 7", and the caller's selectionArgs still bind the placeholders.
			if (TextUtils.isEmpty(selection)) {
				if (selectArgs)
					whereClause = selectClause
							+ " = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				else
					whereClause = selectClause
							+ " = " + lastSegmentLiteral(uri);
			} else {
				if (selectArgs)
					whereClause = selection
							+ " AND " + selectClause + " = "
							+ DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				else
					whereClause = selection
							+ " AND " + selectClause + " = "
							+ lastSegmentLiteral(uri);
			}
			try {
				int deleted = db.delete(table, whereClause, selectionArgs);
				if (36 == restRes
						&& deleted > 0)
					bumpSettingsVersion();
				res = deleted;
			} catch (Exception e) {
				String message = "delete from " + table + " where " + whereClause + " " + selectionArgs + " failed: " + e;
				Logger.logFailure();
			}
		}
		return res;
	}

	@Override
	public final String getType(Uri uri) {
		String contentUri = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			contentUri = "vnd.android.cursor.dir/com.telmerex.flocker.provider.role";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return contentUri;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		Uri res = null;
		long rowId = 0L;
		int matchId = matchUri(uri);
		boolean uniqueIndex;
		String idName;
		String idValue;
		// Optional upsert protocol: update_on_insert_failure enables the fallback, and
		// update_on_insert_failure_key names the column whose value in the same ContentValues
		// identifies the row. Both markers are removed so they are not written as columns.
		// Example: {name: a, value: 1, flag: true, key: name} updates the row WHERE name = 'a' if
		// the insert fails.
		if (values.containsKey("update_on_insert_failure")) {
			uniqueIndex = values.getAsBoolean("update_on_insert_failure");
			values.remove("update_on_insert_failure");
			idName = values.getAsString("update_on_insert_failure_key");
			idValue = values.getAsString(idName);
			values.remove("update_on_insert_failure_key");
		} else {
			uniqueIndex = false;
			idName = null;
			idValue = null;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			try {
				rowId = db.insert(tableNames[matchId], "_id", values);
				// SQLiteDatabase.insert returns -1 on a conflict rather than throwing, so a
				// non-positive id also falls through to the update below.
				if (rowId > 0L) {
					if (12 == matchId) {
						bumpSettingsVersion();
					}
					res = uri.buildUpon()
							.appendPath(String.valueOf(rowId)).build();
					return res;
				}
			} catch (Exception e) {
				// Insert failures are expected when an update fallback is requested, so they are
				// logged only when it is not.
				if (!uniqueIndex) {
					String message = "insert into " + tableNames[matchId] + " failed: " + e;
					Logger.logInsertFailure();
				}
			}
			// The update runs only if the fallback was requested and both key name and key value
			// are non-empty; the key value is bound as a parameter.
			if (uniqueIndex && !TextUtils.isEmpty(idName) && !TextUtils.isEmpty(idValue)) {
				try {
					rowId = db.update(tableNames[matchId], values, idName + "=?", new String[] { idValue });
					if (rowId > 0L) {
						if (12 == matchId) {
							bumpSettingsVersion();
						}
						res = uri.buildUpon().appendPath(idValue)
								.build();
					}
				} catch (Exception e) {
					String message = "update "
							+ tableNames[matchId] + " failed: " + e;
					Logger.logFailure();
				}
			}
		}
		return res;
	}

	@Override
	public final boolean onCreate() {
		// Creates the helper first, since the background thread receives this provider and may
		// call back into it.
		dbHelper = new DatabaseHelper(getContext());
		GlobalSyncScenesThread globalSyncScenesThread = new GlobalSyncScenesThread(
				this);
		globalSyncScenesThread.start();
		return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		int matchId = matchUri(uri);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db == null) {
			cursor = new MatrixCursor(projection == null ? new String[] { "_id" } : projection, 1);
		} else {
			String selectClause;
			// Whole-table queries default to "_id ASC"; row queries below pass sortOrder through
			// as given.
			selectClause = !TextUtils.isEmpty(sortOrder) ? sortOrder : "_id ASC";
			if (matchId < tableNames.length) {
				try {
					// The three scene list tables are read through the new_scene join, so their
					// order is always B._ID ascending and sortOrder is ignored.
					if (18 == matchId
							|| 19 == matchId
							|| 20 == matchId) {
						cursor = db.rawQuery(buildSceneJoinQuery(
								tableNames[matchId], projection, selection), selectionArgs);
					} else {
						cursor = db.query(
								tableNames[matchId], projection,
								selection, selectionArgs, null, null, selectClause);
					}
				} catch (Exception e) {
					Log.d("FLocker.Database", "select from "
							+ tableNames[matchId] + " where " + selection + " "
							+ selectionArgs + " failed: ", e);
				}
			} else {
				int restRes = matchId;
				boolean selectArgs = true;
				String idName = "_id";
				String table = tableNames[restRes - tableNames.length];
				String allScene = selection;
				// Same key-column choice as delete: text keys for codes 25, 35 and 36,
				// lastSegmentLiteral for the rest, _id when unlisted.
				switch (restRes) {
				case 25:
					idName = "name";
					break;
				case 26:
					idName = "scene_id";
					selectArgs = false;
					break;
				case 28:
					idName = "ad_id";
					selectArgs = false;
					break;
				case 30:
					idName = "msg_id";
					selectArgs = false;
					break;
				case 31:
					idName = "obj_id";
					selectArgs = false;
					break;
				case 32:
					idName = "msg_id";
					selectArgs = false;
					break;
				case 33:
					idName = "code";
					selectArgs = false;
					break;
				case 35:
					idName = "text";
					break;
				case 36:
					idName = "name";
					break;
				// scenes_by_category/<code>: rows of one category joined with new_scene. Example:
				// scenes_by_category/12 with no selection yields the join with condition "AND
				// (code=12)". It returns early because the key clause is already inside the join
				// query.
				case 44: {
					if (!TextUtils.isEmpty(allScene))
						allScene = "("
								+ allScene + ") AND "
								+ "code"
								+ "=" + lastSegmentLiteral(uri);
					else
						allScene = "code"
								+ "=" + lastSegmentLiteral(uri);
					allScene = buildSceneJoinQuery(table, projection, allScene);
					try {
						cursor = db.rawQuery(allScene, selectionArgs);
					} catch (Exception e) {
						Log.d("FLocker.Database",
								"select from "
										+ table + " where " + selection + " "
										+ selectionArgs + " failed: ", e);
					}
					if (cursor != null)
						cursor.setNotificationUri(getContext().getContentResolver(),
								uri);
					return cursor;
				}
				case 45: {
					idName = "code";
					selectArgs = false;
					break;
				}
				case 38:
					idName = "app_id";
					selectArgs = false;
					break;
				case 47:
					idName = "filename";
					selectArgs = false;
					break;
				default:
					selectArgs = false;
					break;
				}
				if (TextUtils.isEmpty(allScene))
					if (selectArgs)
						allScene = idName
								+ " = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
					else
						allScene = idName
								+ " = " + lastSegmentLiteral(uri);
				else if (selectArgs)
					allScene = allScene + " AND " + idName + " = "
							+ DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				else
					allScene = allScene + " AND " + idName + " = "
							+ lastSegmentLiteral(uri);
				try {
					cursor = db.query(table,
							projection, allScene, selectionArgs, null, null, sortOrder);
				} catch (Exception e) {
					String message = "update " + table + " where " + allScene + " " + selectionArgs + " failed: " + e;
					Logger.logFailure();
				}
			}
			// Registers the URI so observers notified through notifyChange on it can re-query.
			if (cursor != null)
				cursor.setNotificationUri(getContext().getContentResolver(),
						uri);
		}
		return cursor;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int res = 0;
		int matchId = matchUri(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (matchId < tableNames.length) {
			try {
				int updated = db.update(tableNames[matchId], values, selection, selectionArgs);
				// Updating new_scene notifies four scene-related URIs, because the list queries
				// join against it and would otherwise show stale data.
				if (12 == matchId && updated > 0) {
					bumpSettingsVersion();
				} else if(2 == matchId && updated > 0){
					ContentResolver cr = getContext().getContentResolver();
					cr.notifyChange(NewSceneTableUris.contentUri, null);
					cr.notifyChange(SceneDataUris.contentUri, null);
					cr.notifyChange(ScenesByPageUris.contentUri, null);
					cr.notifyChange(RecommendedSceneUris.contentUri, null);
				}
				res = updated;
			} catch (Exception e) {
				String message = "update "
						+ tableNames[matchId] + " where " + selection + " "
						+ selectionArgs + " failed: " + e;
				Logger.logFailure();
			}
		} else {
			int restRes = matchId;
			boolean selectArgs = true;
			String idName = "_id";
			String table = tableNames[restRes - tableNames.length];
			String whereClause = selection;
			switch (restRes) {
			case 25:
				idName = "name";
				break;
			case 26:
				idName = "scene_id";
				selectArgs = false;
				break;
			case 28:
				idName = "ad_id";
				selectArgs = false;
				break;
			case 30:
				idName = "msg_id";
				selectArgs = false;
				break;
			case 31:
				idName = "obj_id";
				selectArgs = false;
				break;
			case 32:
				idName = "msg_id";
				selectArgs = false;
				break;
			case 33:
				idName = "code";
				selectArgs = false;
				break;
			// saying/<id> with null or empty values increments NUM for that row, e.g. saying/9
			// runs UPDATE saying SET NUM=NUM+1 WHERE _id=9. It returns 1 whether or not a row
			// matched. With values it falls through to a normal update keyed on _id.
			case 34: {
				if (values == null || values.size() == 0) {
					try {
						StringBuilder sb = new StringBuilder();
						sb.append("UPDATE ").append("saying")
						  .append(" SET ").append("NUM")
						  .append("=")
						  .append("NUM")
						  .append("+1")
						  .append(" WHERE _id=")
						  .append(lastSegmentLiteral(uri));
						db.execSQL(sb.toString());
						return 1;
					} catch (Exception e) {
						return res;
					}
				}
				selectArgs = false;
				break;
			}
			case 35:
				idName = "text";
				break;
			case 36:
				idName = "name";
				break;
			case 38:
				idName = "app_id";
				selectArgs = false;
				break;
			case 47:
				idName = "filename";
				selectArgs = false;
				break;
			default:
				selectArgs = false;
				break;
			}
			// Builds the row condition the same way as delete and query: the key clause alone, or
			// ANDed after the caller's selection.
			if (TextUtils.isEmpty(whereClause)) {
				if (selectArgs)
					whereClause = idName
							+ " = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				else
					whereClause = idName
							+ " = " + lastSegmentLiteral(uri);
			} else {
				if (selectArgs)
					whereClause = whereClause + " AND " + idName
							+ " = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
				else
					whereClause = whereClause + " AND " + idName
							+ " = " + lastSegmentLiteral(uri);
			}
			try {
				int updated = db.update(table, values,
						whereClause, selectionArgs);
				// Only settings rows (code 36) bump the settings version on a row-level update.
				if (36 == restRes && updated > 0) {
					bumpSettingsVersion();
				}
				res = updated;
			} catch (Exception e) {
				String message = "update " + table + " where " + whereClause + " " + selectionArgs + " failed: " + e;
				Logger.logFailure();
			}
		}
		return res;
	}

}
