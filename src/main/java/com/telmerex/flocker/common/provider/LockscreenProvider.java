/*
 * Exposes the lock screen's SQLite tables through a ContentProvider, routing each URI to a table
 * through a shared UriMatcher. Collection URIs map to an index in tableNames, and single-row URIs
 * map to that index plus 24. The query, update and delete methods turn the last path segment into
 * an equality test on a key column chosen per table. bulkInsert rewrites the scene list tables
 * inside transactions and upserts full scene rows into new_scene on the way, and the scene list
 * tables are read back by joining them to new_scene. Every successful change to the settings table
 * raises a counter in Settings.System.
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

public final class LockscreenProvider extends ContentProvider {
	/**
	 * Set only in onCreate; every CRUD method and increaseColumn open their database through it,
	 * so any call that arrives before onCreate throws NullPointerException.
	 */
	FlockerDatabaseHelper dbHelper;
	
	/**
	 * Its root code is UriMatcher.NO_MATCH (-1), so any URI that fits no registered pattern
	 * matches as -1, and matchUriOrThrow rejects it.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Every pattern in the static block is registered under this authority; a URI with any other
	 * authority matches as -1.
	 */
	private static final String AUTHORITY = "com.brilezo.lock.global.volvoconceptxccoupe";
	
	/**
	 * The position of each name is its collection match code and doubles as the table index, so
	 * this order must stay in step with the TABLE_* constants and the addURI calls.
	 */
	private static final String tableNames[] = {
			"res", // 0
			"role", // 1
			"new_scene", // 2
			"scenery_v2", // 3
			"ad", // 4
			"app", // 5
			"feedback", // 6
			"element", // 7
			"message", // 8
			"city", // 9
			"saying", // 10
			"qrcode_history", // 11
			"settings", // 12
			"popapp", // 13
			"newpopapp", // 14
			"location", // 15
			"user_data_service", // 16
			"statistic", // 17
			"recommended_scenes", // 18
			"scenes_by_page", // 19
			"scenes_by_category", // 20
			"category", // 21
			"diyresconfig", // 22
			"diymediaset", // 23
		};
	
	/**
	 * Equals 24; matchUriOrThrow accepts codes 0 to 47, and an item code minus this value gives
	 * back the table index.
	 */
	private static final int TABLE_COUNT = tableNames.length;
	
	/**
	 * Indexes into tableNames; for example TABLE_SETTINGS is 12, which selects "settings".
	 */
	private static final int TABLE_RES = 0;
	static final int TABLE_ROLE = 1;
	private static final int TABLE_NEW_SCENE = 2;
	private static final int TABLE_SCENERY = 3;
	private static final int TABLE_AD = 4;
	private static final int TABLE_APP = 5;
	static final int TABLE_FEEDBACK = 6;
	private static final int TABLE_ELEMENT = 7;
	private static final int TABLE_MESSAGE = 8;
	private static final int TABLE_CITY = 9;
	private static final int TABLE_SAYING = 10;
	private static final int TABLE_QRCODE_HISTORY = 11;
	private static final int TABLE_SETTINGS = 12;
	private static final int TABLE_POPAPP = 13;
	private static final int TABLE_NEWPOPAPP = 14;
	private static final int TABLE_LOCATION = 15;
	private static final int TABLE_USER_DATA_SERVICE = 16;
	private static final int TABLE_STATISTIC = 17;
	private static final int TABLE_RECOMMENDED_SCENE=18;
	private static final int TABLE_SCENELIST_BY_PAGE=19;
	private static final int TABLE_SCENELIST_BY_CATEGORY=20;
	private static final int TABLE_CATEGORY=21;
	private static final int TABLE_DIY_RES_CONFIG = 22;
	private static final int TABLE_DIY_MEDIA_SET = 23;
	
	/** 单条记录URI的起始码，等于表的数量 **/
	private static final int ITEM_BASE = 24;
	/**
	 * Item codes run from 24 to 47. For example, ITEM_SETTINGS is 36, and query, update and delete
	 * recover the table with 36 - TABLE_COUNT = 12, so ITEM_BASE must keep equal to TABLE_COUNT or
	 * items would be read as collections.
	 */
	private static final int ITEM_RES = ITEM_BASE + TABLE_RES;
	private static final int ITEM_ROLE = ITEM_BASE + TABLE_ROLE;
	private static final int ITEM_NEW_SCENE = ITEM_BASE + TABLE_NEW_SCENE;
	private static final int ITEM_SCENERY = ITEM_BASE + TABLE_SCENERY;
	private static final int ITEM_AD = ITEM_BASE + TABLE_AD;
	private static final int ITEM_APP = ITEM_BASE + TABLE_APP;
	private static final int ITEM_FEEDBACK = ITEM_BASE + TABLE_FEEDBACK;
	private static final int ITEM_ELEMENT = ITEM_BASE + TABLE_ELEMENT;
	private static final int ITEM_MESSAGE = ITEM_BASE + TABLE_MESSAGE;
	private static final int ITEM_CITY = ITEM_BASE + TABLE_CITY;
	private static final int ITEM_SAYING = ITEM_BASE + TABLE_SAYING;
	static final int ITEM_QRCODE_HISTORY = ITEM_BASE + TABLE_QRCODE_HISTORY;
	static final int ITEM_SETTINGS = ITEM_BASE + TABLE_SETTINGS;
	static final int ITEM_POPAPP = ITEM_BASE + TABLE_POPAPP;
	static final int ITEM_NEWPOPAPP = ITEM_BASE + TABLE_NEWPOPAPP;
	private static final int ITEM_LOCATION = ITEM_BASE + TABLE_LOCATION;
	private static final int ITEM_USER_DATA_SERVICE = ITEM_BASE + TABLE_USER_DATA_SERVICE;
	private static final int ITEM_STATISTIC = ITEM_BASE + TABLE_STATISTIC;
	private static final int ITEM_RECOMMENDED_SCENE = ITEM_BASE + TABLE_RECOMMENDED_SCENE;
	private static final int ITEM_SCENELIST_BY_PAGE = ITEM_BASE + TABLE_SCENELIST_BY_PAGE;
	private static final int ITEM_SCENELIST_BY_CATEGORY = ITEM_BASE + TABLE_SCENELIST_BY_CATEGORY;
	private static final int ITEM_CATEGORY = ITEM_BASE + TABLE_CATEGORY;
	private static final int ITEM_DIY_RES_CONFIG = ITEM_BASE + TABLE_DIY_RES_CONFIG;
	private static final int ITEM_DIY_MEDIA_SET = ITEM_BASE + TABLE_DIY_MEDIA_SET;
	
	static {
		// Collection patterns have no trailing segment and hand back the table index itself.
		uriMatcher.addURI(AUTHORITY, "res", TABLE_RES);
		uriMatcher.addURI(AUTHORITY, "role", TABLE_ROLE);
		uriMatcher.addURI(AUTHORITY, "new_scene", TABLE_NEW_SCENE);
		uriMatcher.addURI(AUTHORITY, "scenery_v2", TABLE_SCENERY);
		uriMatcher.addURI(AUTHORITY, "ad", TABLE_AD);
		uriMatcher.addURI(AUTHORITY, "app", TABLE_APP);
		uriMatcher.addURI(AUTHORITY, "feedback", TABLE_FEEDBACK);
		uriMatcher.addURI(AUTHORITY, "element", TABLE_ELEMENT);
		uriMatcher.addURI(AUTHORITY, "message", TABLE_MESSAGE);
		uriMatcher.addURI(AUTHORITY, "city", TABLE_CITY);
		uriMatcher.addURI(AUTHORITY, "saying", TABLE_SAYING);
		uriMatcher.addURI(AUTHORITY, "qrcode_history", TABLE_QRCODE_HISTORY);
		uriMatcher.addURI(AUTHORITY, "settings", TABLE_SETTINGS);
		uriMatcher.addURI(AUTHORITY, "popapp", TABLE_POPAPP);
		uriMatcher.addURI(AUTHORITY, "newpopapp", TABLE_NEWPOPAPP);
		uriMatcher.addURI(AUTHORITY, "location", TABLE_LOCATION);
		uriMatcher.addURI(AUTHORITY, "user_data_service", TABLE_USER_DATA_SERVICE);
		uriMatcher.addURI(AUTHORITY, "statistic", TABLE_STATISTIC);
		uriMatcher.addURI(AUTHORITY, "recommended_scenes", TABLE_RECOMMENDED_SCENE);
		uriMatcher.addURI(AUTHORITY, "scenes_by_page", TABLE_SCENELIST_BY_PAGE);
		uriMatcher.addURI(AUTHORITY, "scenes_by_category", TABLE_SCENELIST_BY_CATEGORY);
		uriMatcher.addURI(AUTHORITY, "category", TABLE_CATEGORY);
		uriMatcher.addURI(AUTHORITY, "diyresconfig", TABLE_DIY_RES_CONFIG);
		uriMatcher.addURI(AUTHORITY, "diymediaset", TABLE_DIY_MEDIA_SET);
		
		// A '#' pattern matches only a numeric segment and '*' matches any single segment, so
		// res/abc gets no match and is rejected, while role/abc matches ITEM_ROLE.
		uriMatcher.addURI(AUTHORITY, "res/#", ITEM_RES);
		uriMatcher.addURI(AUTHORITY, "role/*", ITEM_ROLE);
		uriMatcher.addURI(AUTHORITY, "new_scene/#", ITEM_NEW_SCENE);
		uriMatcher.addURI(AUTHORITY, "scenery_v2/#", ITEM_SCENERY);
		uriMatcher.addURI(AUTHORITY, "ad/#", ITEM_AD);
		uriMatcher.addURI(AUTHORITY, "app/#", ITEM_APP);
		uriMatcher.addURI(AUTHORITY, "feedback/#", ITEM_FEEDBACK);
		uriMatcher.addURI(AUTHORITY, "element/#", ITEM_ELEMENT);
		uriMatcher.addURI(AUTHORITY, "message/#", ITEM_MESSAGE);
		uriMatcher.addURI(AUTHORITY, "city/#", ITEM_CITY);
		uriMatcher.addURI(AUTHORITY, "saying/#", ITEM_SAYING);
		uriMatcher.addURI(AUTHORITY, "qrcode_history/*", ITEM_QRCODE_HISTORY);
		uriMatcher.addURI(AUTHORITY, "settings/*", ITEM_SETTINGS);
		uriMatcher.addURI(AUTHORITY, "popapp/*", ITEM_POPAPP);
		uriMatcher.addURI(AUTHORITY, "newpopapp/*", ITEM_NEWPOPAPP);
		uriMatcher.addURI(AUTHORITY, "location/*", ITEM_LOCATION);
		uriMatcher.addURI(AUTHORITY, "user_data_service/*", ITEM_USER_DATA_SERVICE);
		uriMatcher.addURI(AUTHORITY, "statistic/*", ITEM_STATISTIC);
		uriMatcher.addURI(AUTHORITY, "recommended_scenes/*", ITEM_RECOMMENDED_SCENE);
		uriMatcher.addURI(AUTHORITY, "scenes_by_page/*", ITEM_SCENELIST_BY_PAGE);
		uriMatcher.addURI(AUTHORITY, "scenes_by_category/*", ITEM_SCENELIST_BY_CATEGORY);
		uriMatcher.addURI(AUTHORITY, "category/*", ITEM_CATEGORY);
		uriMatcher.addURI(AUTHORITY, "diyresconfig/*", ITEM_DIY_RES_CONFIG);
		uriMatcher.addURI(AUTHORITY, "diymediaset/*", ITEM_DIY_MEDIA_SET);
	}
	
	/**
	 * Turns a URI into its match code, throwing IllegalArgumentException for -1 or any code
	 * outside 0..47, so callers can index tableNames without bounds checks.
	 */
	private static int matchUriOrThrow(Uri uri) {
		int match = uriMatcher.match(uri);
		if (match < 0 || match >= TABLE_COUNT * 2) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		return match;
	}
	
	/**
	 * Builds raw SQL that joins a scene list table (alias B) to new_scene (alias A) on scene_id
	 * and orders by B._ID. The caller's sortOrder therefore never applies to these tables. The
	 * selection is pasted in as-is, so its '?' placeholders are filled from the selectionArgs that
	 * the caller passes to rawQuery.
	 */
	private static String buildSceneJoinQuery(String tableName, String[] projection, String selection) {
		String sql = null;
		StringBuilder sb = null;
		
		// With no projection the result is an inner join that returns all of A plus B's id as
		// B_ID, so a list row whose scene is missing from new_scene is dropped.
		if (null == projection || 0 == projection.length) {
			sql = "SELECT A.*, B._ID AS B_ID FROM "
				+ "new_scene" + " AS A, "
				+ tableName + " AS B WHERE B." + "scene_id"
				+ "=A." + "scene_id";
			
			// Parentheses keep an OR inside the caller's selection from escaping the join
			// condition.
			if (!TextUtils.isEmpty(selection)) {
				sql = sql + " AND (" + selection + ")";
			}
			
			sql = sql + " ORDER BY " + "B._ID" + " ASC";
		} else {
			// With a projection, each name is prefixed with "A.", and B_ID and B_SCENE_ID are
			// always added after it.
			boolean bHasJoin = false;
			
			sb = new StringBuilder();
			
			sb.append("SELECT ");
			
			for (String s : projection) {
				// Only the first "LEFT_JOIN" entry is taken as a flag and is not emitted as a
				// column. For example, {"LEFT_JOIN","scene_name"} on recommended_scenes produces
				// "SELECT A.scene_name,  B._ID AS B_ID, B.scene_id AS B_SCENE_ID FROM
				// recommended_scenes AS B LEFT JOIN new_scene AS A ON B.scene_id=A.scene_id ORDER
				// BY B._ID ASC".
				if (!bHasJoin && s.equals("LEFT_JOIN")) {
					bHasJoin = true;
				} else {
					sb.append("A." + s).append(", ");
				}
			}
			
			// Each loop pass leaves a trailing ", ", so this fixed tail closes the column list
			// without a dangling comma.
			sb.append(" B._ID AS B_ID, "
					+ "B." + "scene_id" + " AS B_SCENE_ID");
			
			sb.append(" FROM ").append(tableName);
			
			// A LEFT JOIN keeps every list row even when new_scene has no matching scene, and
			// B_SCENE_ID then still carries the id while A's columns are NULL.
			if (bHasJoin) {
				sb.append(" AS B LEFT JOIN ").append("new_scene")
					.append(" AS A ON B.").append("scene_id")
					.append("=A.").append("scene_id");
				
				if (!TextUtils.isEmpty(selection)) {
					sb.append(" WHERE (").append(selection).append(')');
				}
			} else {
				sb.append(" AS B, ").append("new_scene")
					.append(" AS A WHERE B.").append("scene_id")
					.append("=A.").append("scene_id");
				
				if (!TextUtils.isEmpty(selection)) {
					sb.append(" AND (").append(selection).append(')');
				}
			}
			sb.append(" ORDER BY " + "B._ID" + " ASC");
			sql = sb.toString();
		}
		return sql;
	}
	
	/**
	 * Wraps a name in double quotes and doubles any quote inside it, so a"b becomes "a""b" and
	 * reads as a single identifier. A null name becomes "null" through String.valueOf.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * A string that parses as a long becomes a bare integer literal ("007" gives 7, "-3" gives
	 * -3). Anything else, including numbers beyond the long range, goes through sqlEscapeString
	 * ("it's" gives 'it''s'). Null gives NULL, and "col = NULL" is never true in SQL, so no rows
	 * match.
	 */
	private static String sqlLiteral(String value) {
		if (null == value) {
			return "NULL";
		}
		try {
			return String.valueOf(Long.parseLong(value));
		} catch (NumberFormatException e) {
			return DatabaseUtils.sqlEscapeString(value);
		}
	}
	
	/**
	 * Reads the counter with a default of 0 and writes it back plus one, so the first settings
	 * change ever stores 1.
	 */
	private void bumpSettingsVersion() {
		long v = Settings.System.getLong(getContext().getContentResolver(), "flocker_settings_version", 0);
		Settings.System.putLong(getContext().getContentResolver(), "flocker_settings_version", v + 1);
	}
	
	/**
	 * Expects the extras keys "table", "field" and "increment". For example table=saying,
	 * field=NUM, increment=2 runs UPDATE "saying" SET "NUM"="NUM"+2 on every row, since there is
	 * no WHERE. A missing increment reads as 0. A null Bundle throws inside the try, and the
	 * method returns false.
	 */
	private boolean increaseColumn(Bundle extras) {
		boolean result = true;
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		
		try {
			String field = quoteIdentifier(extras.getString("field"));
			String sql = "UPDATE " + quoteIdentifier(extras.getString("table")) + " SET " + field + "=" + field + "+" + extras.getInt("increment");
			db.execSQL(sql);
		} catch (Exception e) {
			result = false;
			String message = "Excution of method increase failed" + e;
			Logger.logError();
		}
		
		return result;
	}
	
	/**
	 * 如果NewScene存在相同scene_id，仅更新可更的字段
	 * @param db SQLiteDatabase
	 * @param values ContentValues
	 * @return 插入或更新成功返回true，否则返回false
	 */
	static boolean insertOrUpdateScene(SQLiteDatabase db, ContentValues values) {
		boolean isOK = false;
		
		if (null != values) {
			try {
				// insertOrThrow throws on a constraint conflict such as an existing scene_id; any
				// exception here, not only a conflict, leads to the update path.
				long id = db.insertOrThrow("new_scene", "_id", values);
				
				if (0 < id) {
					isOK = true;
				}
			} catch (Exception e) {
				// Precondition: values must hold scene_id, because unboxing a missing key throws
				// NullPointerException out of this catch block and out of the method.
				long scene_id = values.getAsLong("scene_id");
				
				// 相同scene_id已存在
				values.remove("scene_id");
				
				try {
					// Runs after scene_id was taken out of values, so only the other columns are
					// rewritten on the row that already holds that scene_id.
					int count = db.update("new_scene", values, "scene_id=?", new String[] { String.valueOf(scene_id) });
					if (0 < count) {
						isOK = true;
					} else {
						isOK = false;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					isOK = false;
				}
				
				// Puts scene_id back because the bulkInsert callers go on to use the same
				// ContentValues to write their list rows keyed by scene_id.
				values.put("scene_id", scene_id);
			}
		}
		
		return isOK;
	}
	
	@Override
	public final int bulkInsert(Uri uri, ContentValues[] values) {
		// Only the cases below are special; any other table falls to ContentProvider's default
		// bulkInsert, which calls insert once per row.
		int key = matchUriOrThrow(uri);
		
		switch (key) {
			// Empties recommended_scenes and refills it in one transaction. The returned count
			// covers only new inserts, so a scene_id repeated in the batch updates the earlier row
			// and is not counted. Any exception resets the count to 0.
			case TABLE_RECOMMENDED_SCENE:
			
				SQLiteDatabase db1 = this.dbHelper.getWritableDatabase();
				int rowCount = 0;
				
				try {
					db1.beginTransaction();
					// The wipe runs inside the transaction, so an exception before the next yield
					// point rolls it back together with the rows.
					db1.delete(tableNames[key], null, null);
					
					for (ContentValues value : values) {
						// 先更新出现的记录
						int count = db1.update("recommended_scenes", value, "scene_id =?", new String[] { String.valueOf(value.get("scene_id")) });
						if (count <= 0) {
							long rowID = db1.insert("recommended_scenes", "_id", value);
							if (0 < rowID) {
								++rowCount;
							}
						}
						
						// yieldIfContendedSafely commits the work done so far when another thread
						// is waiting, so a later failure rolls back only the rows after that
						// point.
						db1.yieldIfContendedSafely();
					}
					
					db1.setTransactionSuccessful();
				} catch (Exception e) {
					Log.d("FLocker.Database", "bulkInsert " + tableNames[key] + " failed: ", e);
					rowCount = 0;
				} finally {
					db1.endTransaction();
				}
				
				// Both the request URI and the recommended-scene URI are notified, but only when
				// at least one row was inserted.
				if (rowCount > 0) {
					getContext().getContentResolver().notifyChange(uri, null);
					getContext().getContentResolver().notifyChange(RecommendedSceneUris.contentUri, null);
				}
				
				return rowCount;
			// Writes one page of scenes_by_page. An empty values array throws inside the try, is
			// logged and returns 0. Unlike the recommended case, the count is not reset when an
			// exception happens partway through.
			case TABLE_SCENELIST_BY_PAGE:
				int rowCount1=0;
				int sceneCount=0;
				SQLiteDatabase db2 = this.dbHelper.getWritableDatabase();
				try {
					db2.beginTransaction();
					
					// An "isFirstPage" key on the first row clears the whole list before the page
					// is written. The key is then removed so it is not inserted as a column.
					if(values[0].containsKey("isFirstPage")){
						values[0].remove("isFirstPage");
						db2.delete(tableNames[key], null, null);
					}
					
					for (ContentValues value : values) {
						// The full scene row goes to new_scene first; the next lines then strip
						// the scene-only columns so that what is left fits the list table.
						if (insertOrUpdateScene(db2, value)) {
							++sceneCount;
						}
						
						value.remove("scene_name_cn");
						value.remove("scene_icon_micro");
						value.remove("scene_update_time");
						value.remove("scene_type");
						value.remove("scene_fun_type");
						value.remove("scene_small_icon_name");
						
						// 先更新出现的记录
						int count = db2.update("scenes_by_page", value, "scene_id =?", new String[] { String.valueOf(value.get("scene_id")) });
						if (count <= 0) {
							long rowID = db2.insert("scenes_by_page", "_id", value);
							if (0 < rowID) {
								++rowCount1;
							}
						}
						
						db2.yieldIfContendedSafely();
					}
					
					db2.setTransactionSuccessful();
				} catch (Exception e) {
					Log.w("FLocker.Database", "bulkInsert " + tableNames[key] + " failed: ", e);
				} finally {
					db2.endTransaction();
				}
				
				if (rowCount1 > 0) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
				// new_scene observers are told separately, because scenes may have changed even
				// when no list row was newly inserted.
				if (sceneCount > 0) {
					getContext().getContentResolver().notifyChange(NewSceneTableUris.contentUri, null);
				}
				
				return rowCount1;
			// Keyed by category code, which is read from the first row outside the try, so an
			// empty array throws ArrayIndexOutOfBoundsException to the caller.
			case TABLE_SCENELIST_BY_CATEGORY:
				
				SQLiteDatabase db3 = this.dbHelper.getWritableDatabase();
				String theCode=values[0].getAsString("code");
				
				int rowCount2=0;
				int sceneCount1=0;
				try {
					db3.beginTransaction();
					// On a first page only the rows of this code are deleted; other categories
					// stay.
					if(values[0].containsKey("isFirstPage")){
						values[0].remove("isFirstPage");
						db3.delete(tableNames[key],"code"+"=?", new String[]{theCode});
					}
					for (ContentValues value : values) {
						// code is kept out of new_scene and then put back as theCode, so every row
						// in the batch is filed under the first row's code.
						value.remove("code");
						if (insertOrUpdateScene(db3, value)) {
							++sceneCount1;
						}
						
						value.remove("scene_name_cn");
						value.remove("scene_icon_micro");
						value.remove("scene_update_time");
						value.remove("scene_type");
						value.remove("scene_fun_type");
						value.remove("scene_small_icon_name");
						
						value.put("code",theCode);
						// 先更新出现的记录
						int ret = db3.update("scenes_by_category", value, "scene_id =? AND code =?", new String[] { String.valueOf(value.get("scene_id")), theCode });
						if (ret <= 0) {
							long rowID = db3.insert("scenes_by_category", "_id", value);
							if (0 < rowID) {
								++rowCount2;
							}
						}
						
						db3.yieldIfContendedSafely();
					}
					
					db3.setTransactionSuccessful();
				} catch (Exception e) {
					Log.d("FLocker.Database", "bulkInsert " + tableNames[key] + " failed: ", e);
				} finally {
					db3.endTransaction();
				}
				
				if (rowCount2 > 0) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
				
				if (sceneCount1 > 0) {
					getContext().getContentResolver().notifyChange(NewSceneTableUris.contentUri, null);
				}
				
				return rowCount2;
				
			// Clears category outside any transaction, then the default bulkInsert calls insert
			// for each row; a delete failure is logged and the inserts still run.
			case TABLE_CATEGORY:
				try {
					this.dbHelper.getWritableDatabase().delete(tableNames[key], null, null);
				} catch (Exception e) {
					Log.d("FLocker.Database", "delete from " + tableNames[key] + " failed: ", e);
				}
				
				return super.bulkInsert(uri, values);
			// Upserts each scene. Observers of scenes_by_page are notified too, because reads of
			// that list join to new_scene.
			case TABLE_NEW_SCENE:
				int rowCount3 = 0;
				final String tableName = tableNames[key];
				
				final SQLiteDatabase db5 = this.dbHelper.getWritableDatabase();
				try {
					db5.beginTransaction();
					
					for (ContentValues value : values) {
						if (insertOrUpdateScene(db5, value)) {
							++rowCount3;
						}
						
						db5.yieldIfContendedSafely();
					}
					
					db5.setTransactionSuccessful();
				} catch (Exception e) {
					Log.w("FLocker.Database", "bulkInsert " + tableName + " failed: ", e);
				} finally {
					db5.endTransaction();
				}
				
				if (rowCount3 > 0) {
					getContext().getContentResolver().notifyChange(uri, null);
					getContext().getContentResolver().notifyChange(ScenesByPageUris.contentUri, null);
				}
				
				return rowCount3;
			// A row with "value" is inserted through insert(). A row without it deletes the
			// setting named by "name"; for example {name:"x"} deletes settings/x. insert and
			// delete each bump the version on success and this block bumps it once more, so two
			// changed rows raise it by 3.
			case TABLE_SETTINGS: {
				// settings表内容变动时，需要更新SettingsProvider
				int rowCount5 = 0;
				final ContentResolver resolver = getContext().getContentResolver();
				
				for (ContentValues value : values) {
					if (value.containsKey("value")) {
						// Without the update_on_insert_failure keys in the row, an existing name
						// makes this insert fail, and the row is not counted.
						Uri insertUri = insert(uri, value);
						
						if (null != insertUri) {
							++rowCount5;
							// Also notifies the per-name URI, for example settings/x, for
							// observers of a single setting.
							resolver.notifyChange(Uri.withAppendedPath(uri, value.getAsString("name")), null);
						}
					} else {
						int rowNum = delete(Uri.withAppendedPath(SettingsUris.contentUri, value.getAsString("name")), null, null);
						
						if (0 < rowNum) {
							++rowCount5;
						}
					}
				}
				
				if (0 < rowCount5) {
					bumpSettingsVersion();
					resolver.notifyChange(uri, null);
				}
				
				return rowCount5;
			}
			default:
				return super.bulkInsert(uri, values);
		}
	}

	/**
	 * Only "increase" returns a Bundle, holding increaseColumn's boolean under "result"; every
	 * other method name returns null.
	 */
	@Override
	public final Bundle call(String method, String request, Bundle extra) {
		Bundle result = null;
		if ("increase".equals(method)) {
			result = new Bundle();
			result.putBoolean("result", increaseColumn(extra));
		}else if("getSetting".equals(method)){
		}else if("putSetting".equals(method)){
		}
		return result;
	}

	@Override
	public final String getType(Uri uri) {
		// Only the role collection URI has a type; every other URI, registered or not, throws
		// IllegalArgumentException.
		switch (uriMatcher.match(uri)) {
		case TABLE_ROLE:
			return "vnd.android.cursor.dir/com.telmerex.flocker.provider.role";
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		final int key = matchUriOrThrow(uri);
		
		boolean isUpdateOnFailure = false;
		String updateOnFailureKey = null;
		String updateOnFailureValue = null;
		
		// The control keys are removed before the insert so they are never written as columns; the
		// key column itself stays in values and is rewritten with the same value on update.
		if (values.containsKey("update_on_insert_failure")) {
			isUpdateOnFailure = values.getAsBoolean("update_on_insert_failure");
			values.remove("update_on_insert_failure");
			
			updateOnFailureKey = values.getAsString("update_on_insert_failure_key");
			updateOnFailureValue = values.getAsString(updateOnFailureKey);
			values.remove("update_on_insert_failure_key");
		}
		
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		if (null != db) {
			try {
				// SQLiteDatabase.insert usually reports an error by returning -1 rather than
				// throwing, so the fallback below runs in both cases.
				long rowID = db.insert(tableNames[key], "_id", values);
				
				if (0 < rowID) {
					if (TABLE_SETTINGS == key) {
						bumpSettingsVersion();
					}
					
					// The appended segment is the SQLite row id, for example .../ad/5, and not the
					// table's own key column.
					return uri.buildUpon().appendPath(String.valueOf(rowID)).build();
				}
			} catch (Exception e) {
				if (!isUpdateOnFailure) {
					String message = "insert into " + tableNames[key] + " failed: " + e;
					Logger.logInsertFailure();
				}
			}
			
			// The fallback needs both a key name and a value for that key, and it runs only after
			// the insert gave no row id.
			if (isUpdateOnFailure && !TextUtils.isEmpty(updateOnFailureKey) && !TextUtils.isEmpty(updateOnFailureValue)) {
				try {
					long rowCount = db.update(tableNames[key], values, updateOnFailureKey + "=?", new String[] { updateOnFailureValue });
					
					if (0 < rowCount) {
						if (TABLE_SETTINGS == key) {
							bumpSettingsVersion();
						}
						
						// Here the returned URI ends with the key value instead of a row id.
						result = uri.buildUpon().appendPath(updateOnFailureValue).build();
					}
				} catch (Exception e) {
					String message = "update " + tableNames[key] + " failed: " + e;
					Logger.logFailure();
				}
			}
		}
		
		return result;
	}

	@Override
	public final boolean onCreate() {
		// The helper must exist before any CRUD call; SyncScenesThread receives this provider and
		// is started only after dbHelper is assigned.
		dbHelper = new FlockerDatabaseHelper(getContext());
		new SyncScenesThread(this).start();
		return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		final int key = matchUriOrThrow(uri);
		
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		if (null == db) {
			// When no database is available, an empty cursor with the requested columns, or just
			// "_id", is returned instead of null.
			cursor = new MatrixCursor(null == projection? new String[] { "_id" } : projection, 1);
		} else {
			// Collection reads default to _id ascending. The three scene list tables go through
			// buildSceneJoinQuery, which ignores sortOrder.
			if (key < TABLE_COUNT) {
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "_id" + " ASC";
				}
				
				try {
					if(TABLE_RECOMMENDED_SCENE == key||TABLE_SCENELIST_BY_PAGE==key||TABLE_SCENELIST_BY_CATEGORY==key){
						cursor = db.rawQuery(buildSceneJoinQuery(tableNames[key], projection, selection), selectionArgs);
					}else{
						cursor = db.query(tableNames[key], projection, selection, selectionArgs, null, null, sortOrder);
					}
				} catch (Exception e) {
					Log.d("FLocker.Database", "select from " + tableNames[key] + " where " + selection + " " + selectionArgs + " failed: ", e);
					cursor = null;
				}
			} else {
				String theQuery = null;
				String tableName = tableNames[key - TABLE_COUNT];
				// scenes_by_category/<code> filters by category code and keeps the join; for
				// example .../hot adds code='hot', while .../12 adds code=12.
				if(TABLE_SCENELIST_BY_CATEGORY+ ITEM_BASE==key){
					if(!TextUtils.isEmpty(selection)){
						theQuery = buildSceneJoinQuery(tableName, projection, "("+selection+") AND "+ "code"+"="+sqlLiteral(uri.getLastPathSegment()));
					}else{
						theQuery = buildSceneJoinQuery(tableName, projection, "code"+"="+sqlLiteral(uri.getLastPathSegment()));
					}
					
					try {
						cursor = db.rawQuery(theQuery, selectionArgs);
					} catch (Exception e2) {
						Log.d("FLocker.Database", "select from " + tableName + " where " + selection + " " + selectionArgs + " failed: ", e2);
						cursor = null;
					}
				}else{
					boolean quote = false;
					String selectKey = null;
					
					// Picks the key column that the last path segment is compared against. With
					// quote set, the segment is always a string literal, so settings/42 gives name
					// = '42', while element/42 gives obj_id = 42 through sqlLiteral. Item URIs for
					// recommended_scenes and scenes_by_page fall to _id and are read without the
					// join.
					switch (key) {
						case ITEM_ROLE:
							quote = true;
							selectKey = "name";
							break;
							
						case ITEM_NEW_SCENE:
							selectKey = "scene_id";
							break;
							
						case ITEM_AD:
							selectKey = "ad_id";
							break;
							
						case ITEM_FEEDBACK:
							selectKey = "msg_id";
							break;
							
						case ITEM_ELEMENT:
							selectKey = "obj_id";
							break;
							
						case ITEM_MESSAGE:
							selectKey = "msg_id";
							break;
							
						case ITEM_CITY:
							selectKey = "code";
							break;
							
						case ITEM_QRCODE_HISTORY:
							quote = true;
							selectKey = "text";
							break;
							
						case ITEM_SETTINGS:
							quote = true;
							selectKey = "name";
							break;
							
						case ITEM_CATEGORY: 
							selectKey="code";
							break;
							
						case ITEM_DIY_MEDIA_SET:
							selectKey="filename";
							break;
							
						case ITEM_NEWPOPAPP:
							selectKey = "app_id";
							break;
							
						default:
							selectKey = "_id";
							break;
					}
					
					StringBuilder sb = new StringBuilder();
					if (TextUtils.isEmpty(selection)) {
						if (quote) {
							sb.append(selectKey).append(" = ").append(DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
						} else {
							sb.append(selectKey).append(" = ").append(sqlLiteral(uri.getLastPathSegment()));
						}
					} else {
						if (quote) {
							sb.append(selection).append(" AND ").append(selectKey).append(" = ").append(DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
						} else {
							sb.append(selection).append(" AND ").append(selectKey).append(" = ").append(sqlLiteral(uri.getLastPathSegment()));
						}
					}
					
					selection = sb.toString();
					
					// query ...
					try {
						cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
					} catch (Exception e2) {
						String message = "update " + tableName + " where " + selection + " " + selectionArgs + " failed: " + e2;
						cursor = null;
						Logger.logFailure();
					}
				} 
			}
			
			if (null != cursor) {
				// Registering the request URI lets this cursor be refreshed when notifyChange is
				// sent for that URI.
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
		}
		
		return cursor;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only new_scene collection updates send change notifications from here; settings updates
		// bump the version instead.
		final int key = matchUriOrThrow(uri);
		
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int rowCount = 0;
		
		if (key < TABLE_COUNT) {
			try {
				rowCount = db.update(tableNames[key], values, selection, selectionArgs);
				
				if (TABLE_SETTINGS == key && 0 < rowCount) {
					bumpSettingsVersion();
				} else if (TABLE_NEW_SCENE == key && 0 < rowCount) {
					// 失败时肯定不会更新数据，这里就只在关键的成功时更新数据
					// 插入/更新时，种类无法确认，每种都更新好了
					// 只更新rowCount > 0的情况
					final ContentResolver resolver = getContext().getContentResolver();
					resolver.notifyChange(NewSceneTableUris.contentUri, null);
					resolver.notifyChange(SceneDataUris.contentUri, null);
					resolver.notifyChange(ScenesByPageUris.contentUri, null);
					resolver.notifyChange(RecommendedSceneUris.contentUri, null);
				}
			} catch (Exception e) {
				String message = "update " + tableNames[key] + " where " + selection + " " + selectionArgs + " failed: " + e;
				Logger.logFailure();
			}
		} else {
			String tableName = tableNames[key - TABLE_COUNT];
			
			// Here the default is quoting, so role, qrcode_history and settings compare as
			// strings, and every other case switches quote off.
			boolean quote = true;
			String selectKey = null;
			
			switch (key) {
				case ITEM_QRCODE_HISTORY:
					selectKey = "text";
					break;
					
				case ITEM_ROLE:
					selectKey = "name";
					break;
					
				case ITEM_NEW_SCENE:
					quote = false;
					selectKey = "scene_id";
					break;
					
				case ITEM_AD:
					quote = false;
					selectKey = "ad_id";
					break;
					
				case ITEM_FEEDBACK:
					quote = false;
					selectKey = "msg_id";
					break;
					
				case ITEM_ELEMENT:
					quote = false;
					selectKey = "obj_id";
					break;
					
				case ITEM_MESSAGE:
					quote = false;
					selectKey = "msg_id";
					break;
					
				case ITEM_SETTINGS:
					selectKey = "name";
					break;
					
				case ITEM_NEWPOPAPP:
					quote = false;
					selectKey = "app_id";
					break;
					
				case ITEM_DIY_MEDIA_SET:
					quote=false;
					selectKey="filename";
					break;
					
				case ITEM_CITY:
					quote = false;
					selectKey = "code";
					break;

				// An item update on saying with no values adds one to NUM; for example saying/7
				// runs UPDATE saying SET NUM=NUM+1 WHERE _id=7. It reports 1 whenever the
				// statement runs, even if no row has that _id, and 0 if it throws.
				case ITEM_SAYING:
					quote = false;
					selectKey = "_id";
					if (null == values || 0 == values.size()) {
						try {
							db.execSQL("UPDATE saying SET NUM=NUM+1 WHERE _id=" + sqlLiteral(uri.getLastPathSegment()));
							rowCount = 1;
						} catch (Exception e) {
						}
						
						return rowCount;
					}
					break;

				default:
					quote = false;
					selectKey = "_id";
					break;
			}
			
			StringBuilder sb = new StringBuilder();
			if (TextUtils.isEmpty(selection)) {
				if (quote) {
					sb.append(selectKey).append(" = ").append(DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
				} else {
					sb.append(selectKey).append(" = ").append(sqlLiteral(uri.getLastPathSegment()));
				}
			} else {
				if (quote) {
					sb.append(selection).append(" AND ").append(selectKey).append(" = ").append(DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
				} else {
					sb.append(selection).append(" AND ").append(selectKey).append(" = ").append(sqlLiteral(uri.getLastPathSegment()));
				}
			}
			
			// The caller's selection and the key test are joined with AND, so the caller's
			// selectionArgs still fill only their own placeholders.
			selection = sb.toString();
			// update ...
			try {
				rowCount = db.update(tableName, values, selection, selectionArgs);
				
				if (ITEM_SETTINGS == key && 0 < rowCount) {
					bumpSettingsVersion();
				}
			} catch (Exception e) {
				String message = "update " + tableName + " where " + selection + " " + selectionArgs + " failed: " + e;
				Logger.logFailure();
			}
		}
		
		return rowCount;
	}
	
	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes never send change notifications; only the settings version is bumped, and a
		// failure is logged and returns 0.
		final int key = matchUriOrThrow(uri);
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		if (key < TABLE_COUNT) {
			try {
				int rowCount = db.delete(tableNames[key], selection, selectionArgs);

				if (TABLE_SETTINGS == key && 0 < rowCount) {
					bumpSettingsVersion();
				}

				return rowCount;
			} catch (Exception e) {
				String message = "delete from " + tableNames[key] + " where " + selection + " " + selectionArgs + " failed: " + e;
				Logger.logFailure();

				return 0;
			}
		} else {
			final String tableName = tableNames[key - TABLE_COUNT];

			boolean quote = true;
			String selectKey = null;

			switch (key) {
				case ITEM_ROLE:
					selectKey = "name";
					break;
					
				case ITEM_NEW_SCENE:
					quote = false;
					selectKey = "scene_id";
					break;
					
				case ITEM_AD:
					quote = false;
					selectKey = "ad_id";
					break;
					
				case ITEM_FEEDBACK:
					quote = false;
					selectKey = "msg_id";
					break;
					
				case ITEM_ELEMENT:
					quote = false;
					selectKey = "obj_id";
					break;
					
				case ITEM_MESSAGE:
					quote = false;
					selectKey = "msg_id";
					break;

				case ITEM_CITY:
					quote = false;
					selectKey = "code";
					break;

				case ITEM_QRCODE_HISTORY:
					selectKey = "text";
					break;
					
				case ITEM_SETTINGS:
					selectKey = "name";
					break;
					
				case ITEM_NEWPOPAPP: 
					quote = false;
					selectKey = "app_id";
					break;
					
				case ITEM_DIY_MEDIA_SET:
					quote=false;
					selectKey="filename";
					break;
				// Category and recommended-scene item URIs delete by _id, not by code or scene_id.
				case ITEM_CATEGORY:
				case ITEM_RECOMMENDED_SCENE:
				default:
					quote = false;
					selectKey = "_id";
					break;
			}
			
			final StringBuilder sb = new StringBuilder();
			if (TextUtils.isEmpty(selection)) {
				if (quote) {
					sb.append(selectKey).append(" = ").append(DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
				} else {
					sb.append(selectKey).append(" = ").append(sqlLiteral(uri.getLastPathSegment()));
				}
			} else {
				if (quote) {
					sb.append(selection).append(" AND ").append(selectKey).append(" = ").append(DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
				} else {
					sb.append(selection).append(" AND ").append(selectKey).append(" = ").append(sqlLiteral(uri.getLastPathSegment()));
				}
			}

			selection = sb.toString();
			// delete ...
			try {
				int rowCount = db.delete(tableName, selection, selectionArgs);

				if (ITEM_SETTINGS == key && 0 < rowCount) {
					bumpSettingsVersion();
				}

				return rowCount;
			} catch (Exception e) {
				String message = "delete from " + tableName + " where " + selection + " " + selectionArgs + " failed: " + e;
				Logger.logFailure();

				return 0;
			}
		}
	}
}
