/*
 * Creates the provider's SQLite database in one step: on first open, onCreate runs each statement
 * of CREATE in order, and this class changes the schema nowhere else. The scene tables share
 * SCENE_COLUMNS, so a scene row has the same columns in new_scene and in each list table. Only
 * new_scene makes scene_id UNIQUE, while the list tables can hold a scene more than once, and
 * scenes_by_category adds a code column for its category. Every table starts with an autoincrement
 * _id.
 */
package com.telmerex.flocker.common.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The provider's database: the 24 tables of its URI list. Keys the provider addresses single rows
 * by (scene_id, name, app_id, ...) are UNIQUE, so its insert-then-update upserts work.
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade on existing databases, and that method
     * leaves their tables untouched, so new columns or tables would reach only freshly created
     * files.
     */
    private static final int VERSION = 1;

    /** Scene columns shared by new_scene and the three scene lists. */
    private static final String SCENE_COLUMNS = "scene_name_cn TEXT, scene_name_en TEXT, "
            + "scene_icon_micro TEXT, scene_icon_normal_url TEXT, scene_icon_hd_url TEXT, "
            + "scene_type INTEGER, scene_fun_type INTEGER, scene_update_time TEXT, scene_intro TEXT, "
            + "scene_channel INTEGER, scene_res_ver INTEGER, scene_size TEXT, scene_author_name TEXT, "
            + "scene_author_id TEXT, scene_down_count INTEGER, scene_update_count INTEGER, "
            + "scene_fairy INTEGER, scene_key_value TEXT, scene_version TEXT, scene_label TEXT, "
            + "scene_category TEXT, scene_get_time INTEGER, scene_state INTEGER DEFAULT 1, "
            + "scene_progress_state INTEGER, scene_other TEXT, scene_small_icon_name TEXT, "
            + "scene_big_icon_name TEXT, scene_in_use INTEGER DEFAULT 0, scene_kernel_code TEXT, "
            + "scene_diy_built_in INTEGER DEFAULT 0";

    /**
     * No statement declares a foreign key, so each one stands alone. Tables with UNIQUE keys, such
     * as role and settings by name, new_scene by scene_id, newpopapp by app_id, and diymediaset by
     * filename, reject a second row with the same key. element, app, popapp, res and the three
     * scene lists have no unique key and accept duplicates.
     */
    private static final String[] CREATE = {
            "CREATE TABLE res (_id INTEGER PRIMARY KEY AUTOINCREMENT, res_id INTEGER, res_type INTEGER, "
                    + "res_name TEXT, res_url TEXT, res_path TEXT, res_version INTEGER)",
            "CREATE TABLE role (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT)",
            "CREATE TABLE new_scene (_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_id INTEGER UNIQUE, "
                    + SCENE_COLUMNS + ")",
            "CREATE TABLE scenery_v2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_id INTEGER, name TEXT, "
                    + "path TEXT, type INTEGER)",
            "CREATE TABLE ad (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id INTEGER UNIQUE, ad_type INTEGER, "
                    + "ad_title TEXT, ad_content TEXT, ad_url TEXT, ad_icon_url TEXT, ad_start_time INTEGER, "
                    + "ad_end_time INTEGER, ad_shown INTEGER DEFAULT 0)",
            "CREATE TABLE app (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, class_name TEXT, "
                    + "app_name TEXT, version_name TEXT, app_position INTEGER)",
            "CREATE TABLE feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER UNIQUE, content TEXT, "
                    + "reply TEXT, time INTEGER, read INTEGER DEFAULT 0)",
            "CREATE TABLE element (_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_id INTEGER, obj_type INTEGER, "
                    + "obj_id INTEGER, content TEXT)",
            "CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER UNIQUE, msg_type INTEGER, "
                    + "title TEXT, content TEXT, url TEXT, time INTEGER, read INTEGER DEFAULT 0)",
            "CREATE TABLE city (_id INTEGER PRIMARY KEY AUTOINCREMENT, code INTEGER UNIQUE, name TEXT, "
                    + "parent_code INTEGER, pinyin TEXT)",
            "CREATE TABLE saying (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, author TEXT, "
                    + "NUM INTEGER DEFAULT 0)",
            "CREATE TABLE qrcode_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT UNIQUE, format TEXT, "
                    + "time INTEGER)",
            "CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT)",
            "CREATE TABLE popapp (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id INTEGER, app_name TEXT, "
                    + "app_package TEXT, app_url TEXT, appicon_url TEXT, app_pos INTEGER)",
            "CREATE TABLE newpopapp (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id INTEGER UNIQUE, app_pos INTEGER, "
                    + "app_name TEXT, app_description TEXT, app_size TEXT, app_time INTEGER, appicon_url TEXT, "
                    + "app_url TEXT, app_remark TEXT, appscreen_url TEXT, app_package TEXT, app_detail TEXT, "
                    + "app_reason TEXT, app_version_name TEXT, app_version_code INTEGER, "
                    + "app_in_use INTEGER DEFAULT 0)",
            "CREATE TABLE location (_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, "
                    + "city_code INTEGER, time INTEGER)",
            "CREATE TABLE user_data_service (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT, "
                    + "time INTEGER)",
            "CREATE TABLE statistic (_id INTEGER PRIMARY KEY AUTOINCREMENT, code INTEGER, value TEXT, "
                    + "count INTEGER DEFAULT 0, time INTEGER)",
            "CREATE TABLE recommended_scenes (_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_id INTEGER, "
                    + SCENE_COLUMNS + ")",
            "CREATE TABLE scenes_by_page (_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_id INTEGER, "
                    + SCENE_COLUMNS + ")",
            "CREATE TABLE scenes_by_category (_id INTEGER PRIMARY KEY AUTOINCREMENT, scene_id INTEGER, "
                    + "code INTEGER, " + SCENE_COLUMNS + ")",
            "CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT, code INTEGER UNIQUE, name TEXT, "
                    + "icon_url TEXT, scene_count INTEGER)",
            "CREATE TABLE diyresconfig (_id INTEGER PRIMARY KEY AUTOINCREMENT, resid INTEGER UNIQUE, json TEXT)",
            "CREATE TABLE diymediaset (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT UNIQUE, path TEXT, "
                    + "title TEXT, artist TEXT, duration INTEGER)",
    };

    DatabaseHelper(Context context) {
        // The file name is fixed, so every helper instance opens the same database.
        super(context, "flocker.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created; SQLiteOpenHelper runs onCreate inside a
        // transaction, so a failing statement leaves no partial schema behind.
        for (String sql : CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
