/*
 * Lists the given apps one row each, inflating item_app only when no recycled row is offered.
 * Every bind sets the row's title and icon, and a null list shows as empty.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.data.AppItem;

import java.util.List;

/**
 * Rows of the other lock apps that can be uninstalled: icon and name.
 */
public final class RemoveAppAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppItem> apps;

    public RemoveAppAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for a position
        // then.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        AppItem app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.app_title)).setText(app.getLabel());
        ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
        // Both branches set the icon, so a reused row never keeps the previous app's picture; an
        // app without an icon gets default_icon.
        if (app.getIcon() != null) {
            icon.setImageDrawable(app.getIcon());
        } else {
            icon.setImageResource(R.drawable.default_icon);
        }
        return convertView;
    }
}
