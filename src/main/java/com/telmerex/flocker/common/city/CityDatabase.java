package com.telmerex.flocker.common.city;

import android.content.Context;

import com.telmerex.flocker.R;

/**
 * Looks cities up in the weather city list (R.array.cities).
 */
public class CityDatabase {
    /** The city whose name equals the given one, or null. */
    public CityInfo findCity(Context context, String name) {
        if (name == null) {
            return null;
        }
        for (String entry : context.getResources().getStringArray(R.array.cities)) {
            CityInfo city = CityInfo.parse(entry);
            if (city != null && name.equals(city.getName())) {
                return city;
            }
        }
        return null;
    }
}
