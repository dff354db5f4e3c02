package com.telmerex.flocker.settings;

import android.content.ContentValues;
import android.net.Uri;

import com.telmerex.flocker.common.city.CityDatabase;
import com.telmerex.flocker.common.provider.ProviderContract;
import com.telmerex.flocker.settings.model.CityItem;

import java.util.ArrayList;

/**
 * Reads the city list off the main thread into the screen's cities, then tells its handler. The
 * provider's city table, where a located city is looked up, is filled from the same list the first
 * time.
 */
final class CityListLoader implements Runnable {
    final ChooseCitySettingActivity activity;

    CityListLoader(ChooseCitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final ArrayList<CityItem> list = new ArrayList<CityItem>();
        for (String entry : activity.cityNames) {
            CityItem city = CityItem.parse(entry);
            if (city != null) {
                list.add(city);
            }
        }
        if (!list.isEmpty() && new CityDatabase().findCity(activity, list.get(0).getName()) == null) {
            ContentValues[] rows = new ContentValues[list.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new ContentValues();
                rows[i].put("code", list.get(i).getCode());
                rows[i].put("name", list.get(i).getName());
                rows[i].put("parent_code", list.get(i).getParentCode());
            }
            activity.getContentResolver().bulkInsert(Uri.withAppendedPath(ProviderContract.contentUri, "city"), rows);
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity.cities != null) {
                    activity.cities.addAll(list);
                    activity.handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
