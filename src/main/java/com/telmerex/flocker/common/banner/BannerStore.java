/*
 * Keeps banners in the private preferences file "banners". Each position has its own key,
 * "position_" plus the position, and each key holds a Gson JSON array of BannerItem.
 */
package com.telmerex.flocker.common.banner;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The banners fetched from the server, kept per position. */
public class BannerStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("banners", Context.MODE_PRIVATE);
    }

    public List<BannerItem> queryByPosition(Context context, int position) {
        String json = prefs(context).getString("position_" + position, null);
        // A missing key gives a new empty list, so callers can add to the result.
        if (json == null) return new ArrayList<BannerItem>();
        return new Gson().fromJson(json, new TypeToken<List<BannerItem>>() { }.getType());
    }

    public void deleteByPosition(Context context, int position) {
        prefs(context).edit().remove("position_" + position).commit();
    }

    /** Adds the items to those of their positions. */
    public void insertAll(Context context, List<BannerItem> items) {
        // For each item, reads its position's list, appends the item and commits, so nothing is
        // deduplicated. For example, two items of position 3 leave a list of two, and one commit
        // is made per item.
        for (BannerItem item : items) {
            List<BannerItem> list = queryByPosition(context, item.getPosition());
            list.add(item);
            prefs(context).edit().putString("position_" + item.getPosition(), new Gson().toJson(list)).commit();
        }
    }
}
