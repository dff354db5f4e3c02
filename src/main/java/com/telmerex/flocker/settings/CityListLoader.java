package com.telmerex.flocker.settings;

import com.telmerex.flocker.common.city.CityInfo;
import com.telmerex.flocker.settings.model.CityItem;

import java.util.ArrayList;

/**
 * Reads the city names list off the main thread into the screen's cities, then tells its handler.
 */
final class CityListLoader implements Runnable {
    final ChooseCitySettingActivity activity;

    CityListLoader(ChooseCitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArrayList<CityItem> list = new ArrayList<CityItem>();
        for (String entry : activity.cityNames) {
            CityInfo city = CityInfo.parse(entry);
            if (city != null) {
                list.add(new CityItem(city.getName(), city.getCode(), city.getParentCode()));
            }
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
