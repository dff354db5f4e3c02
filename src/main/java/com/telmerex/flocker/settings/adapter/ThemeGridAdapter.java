/*
 * Shows FunctionItem entries as square grid cells, three per screen width, each with a preview
 * drawable, a title and a selection marker. Cell size is worked out once in the constructor from
 * the screen width minus four widget margins. Selected items show the marker and the active card
 * background; others hide the marker and use the normal background.
 */
package com.telmerex.flocker.settings.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.model.FunctionItem;

import java.util.List;

public final class ThemeGridAdapter extends BaseAdapter {
    private Activity activity;

    private List<FunctionItem> items;

    private int itemHeight;

    private int itemWidth;

    public ThemeGridAdapter(Activity activity, List<FunctionItem> items) {
        this.activity = activity;
        this.items = items;

        // For example, a screen 1080 wide with a widget_margin of 12 gives padding 48 and cells
        // (1080 - 48) / 3 = 344 pixels square.
        float padding = 4 * activity.getResources().getDimension(
                R.dimen.widget_margin);
        itemWidth = (int) ((AppUtils.getScreenWidth(this.activity) - padding) / 3);
        itemHeight = itemWidth;
    }

    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public Object getItem(int position) {
        // There is no null or bounds check here, unlike getCount.
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null or empty list nothing is bound and convertView is returned exactly as passed
        // in.
        if (items != null && items.size() > 0) {
            FunctionItem item = items.get(position);

            ThemeViewHolder themeHolder = null;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.item_theme, null);
                themeHolder = new ThemeViewHolder(this);
                themeHolder.container = (RelativeLayout) convertView
                        .findViewById(R.id.item_container);
                themeHolder.titleView = (TextView) convertView
                        .findViewById(R.id.item_title);
                themeHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.item_image);
                themeHolder.checkView = (ImageView) convertView
                        .findViewById(R.id.item_marker);
                // The fixed cell size is set only when a view is inflated. Reused views keep it.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        itemWidth, itemHeight));
                convertView.setTag(themeHolder);
            } else {
                themeHolder = (ThemeViewHolder) convertView.getTag();
            }
            if (item.getPreview() != null) {
                themeHolder.imageView.setImageDrawable(item.getPreview());
            } else {
                // Clearing a null preview keeps a reused cell from showing the previous item's
                // image.
                themeHolder.imageView.setImageDrawable(null);
            }

            // 按钮可选状态
            themeHolder.checkView.setVisibility(item.isSelected() ? View.VISIBLE
                    : View.INVISIBLE);
            // The selected state sets both the marker's visibility and the card background, so the
            // two always match.
            themeHolder.container
                    .setBackgroundResource(item.isSelected() ? R.drawable.card_item_active_bg
                            : R.drawable.card_item_normal_bg);
            themeHolder.titleView.setText(item.getTitle());
        }
        return convertView;

    }
}
