/*
 * Keeps two lists: all, the list passed in, and shown, which is either that same list or a new one
 * built by filter. The count, the items and the row views all read shown, and an item's id is its
 * position in shown, so an id can point to a different city after each filter call. Rows reuse the
 * platform's one-line list layout.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.flocker.settings.model.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per city name. filter(text) narrows the rows to the cities whose name contains the
 * text; the list given to the constructor is left whole.
 */
public final class CityListAdapter extends BaseAdapter {
    private final Context context;
    private final List<CityItem> all;
    private List<CityItem> shown;

    public CityListAdapter(Context context, List<CityItem> cities) {
        this.context = context;
        // all and shown are the same object until filter builds a new list, so changes to the
        // caller's list appear while no filter is active.
        this.all = cities;
        this.shown = cities;
    }

    public void filter(String text) {
        // A null, empty or whitespace-only text restores the full list without copying it.
        if (text == null || text.trim().length() == 0) {
            shown = all;
        } else {
            shown = new ArrayList<CityItem>();
            for (CityItem city : all) {
                // The match is a case-sensitive substring test on the trimmed text. For example,
                // filter(" an ") keeps a name containing "an" but not one containing only "An".
                if (city.getName().contains(text.trim())) {
                    shown.add(city);
                }
            }
        }
        // Called on both branches, so the list redraws from the new shown list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public CityItem getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(shown.get(position).getName());
        return convertView;
    }
}
