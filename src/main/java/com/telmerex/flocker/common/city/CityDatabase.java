package com.telmerex.flocker.common.city;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telmerex.flocker.common.provider.ProviderContract;

/**
 * Looks cities up in the provider's city table by name.
 */
public final class CityDatabase {

    static final Uri CITY_URI = Uri.withAppendedPath(ProviderContract.contentUri, "city");

    /** The city of that name, or null when the table has none. */
    public final CityInfo findCity(Context context, String name) {
        Cursor cursor = context.getContentResolver().query(CITY_URI,
                new String[] { "code", "name", "parent_code" }, "name=?", new String[] { name }, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new CityInfo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)) : null;
        } finally {
            cursor.close();
        }
    }
}
