/*
 * Wraps one private SharedPreferences file, opened by name, behind typed getters and setters. Each
 * put method opens its own editor and applies one value, so a read right after it sees the new
 * value. Int-keyed methods turn the key into its decimal string, so both key forms reach the same
 * entries.
 */
package com.brilezo.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file whose values are written at once; commit() waits until they are on
 * disk. Keys are numbers in the stores of the lock screen and names elsewhere.
 */
public class PrefsStore {
    /**
     * Set to null by close(); every getter and setter uses it, so none of them may be called after
     * close.
     */
    private SharedPreferences prefs;

    /**
     * MODE_PRIVATE keeps the file to this app; stores opened with the same name read and write one
     * shared file.
     */
    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Int keys become decimal strings, so getInt(7, d) reads the same entry as getInt("7", d).
     */
    public final int getInt(int key, int def) {
        return prefs.getInt(String.valueOf(key), def);
    }

    public final long getLong(int key, long def) {
        return prefs.getLong(String.valueOf(key), def);
    }

    public final boolean getBoolean(int key, boolean def) {
        return prefs.getBoolean(String.valueOf(key), def);
    }

    public final String getString(int key, String def) {
        return prefs.getString(String.valueOf(key), def);
    }

    public final int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public final long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public final boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public final String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * Each put applies just this value in its own edit; to change many values together, batch them
     * through edit().
     */
    public final void putInt(int key, int value) {
        prefs.edit().putInt(String.valueOf(key), value).apply();
    }

    public final void putLong(int key, long value) {
        prefs.edit().putLong(String.valueOf(key), value).apply();
    }

    public final void putBoolean(int key, boolean value) {
        prefs.edit().putBoolean(String.valueOf(key), value).apply();
    }

    public final void putString(int key, String value) {
        prefs.edit().putString(String.valueOf(key), value).apply();
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public final void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns a new editor; its changes are dropped unless the caller applies or commits it.
     */
    public final SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * Removes every key of this file, including those written by other stores of the same name.
     */
    public final void clear() {
        prefs.edit().clear().apply();
    }

    /** Waits until every value written so far is on disk. */
    public final void commit() {
        // The boolean result of the commit is ignored.
        prefs.edit().commit();
    }

    public void close() {
        // The null check makes a second close do nothing.
        if (prefs != null) commit();
        prefs = null;
    }
}
