/*
 * Shows one page of at most 16 ListItem entries as icon, label and a selected-state image. The
 * page is copied out of the full list once, in the constructor. Later additions or removals in the
 * source list do not change which items the page holds.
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
import com.telmerex.flocker.settings.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public final class PagedItemAdapter extends BaseAdapter {
    private List<ListItem> pageItems;
    private Context context;

    public PagedItemAdapter(Context context,
            List<ListItem> items, int pageIndex) {
        this.context = context;
        pageItems = new ArrayList<ListItem>();
        // Page index 2 covers source items 32 to 47. The last page can be shorter, and an index
        // past the end gives an empty page.
        final int pageSize = 16;
        int i = pageIndex * pageSize;
        int max = i + pageSize;
        while (i < items.size() && i < max) {
            pageItems.add(items.get(i));
            i++;
        }
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so positions must stay below getCount.
        return pageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PagedViewHolder tag;
        ListItem item = pageItems.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_paged_app, null);
            tag = new PagedViewHolder(this);
            tag.iconView = (ImageView) convertView.findViewById(R.id.icon);
            tag.labelView = (TextView) convertView.findViewById(R.id.label);
            tag.checkView = (ImageView) convertView.findViewById(R.id.checked);
            convertView.setTag(tag);
        } else {
            tag = (PagedViewHolder) convertView.getTag();
        }
        // A null icon falls back to default_icon, which also replaces the previous row's icon on a
        // reused view.
        if (item.getIcon() == null) {
            tag.iconView.setImageResource(R.drawable.default_icon);
        } else {
            tag.iconView.setImageDrawable(item.getIcon());
        }
        tag.labelView.setText(item.getLabel());
        // The selection image is set on every bind, so reused views always show the current item's
        // state.
        tag.checkView.setImageResource(item.isSelected() ? R.drawable.switch_btn_on_half_selected
                : R.drawable.switch_btn_off_half_selected);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // This only delegates to the base class.
        super.notifyDataSetChanged();
    }
}
