/*
 * Backs a preview strip from a string array whose first entry is shown as text and whose later
 * entries are image URLs. Each cell is as tall as the usable screen height minus the view pager
 * margin and 0.6 times as wide. Images load through a DiskBitmapCache that decodes to that cell
 * size and stores files under popAppImageDir.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.DiskBitmapCache;
import com.telmerex.flocker.common.FLockerConfig;

public final class PreviewStripAdapter extends BaseAdapter {
    private String[] items;
    private LayoutInflater inflater;
    private DiskBitmapCache imageLoader;
    private int itemWidth;
    private int itemHeight;

    public PreviewStripAdapter(Context context, String[] items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // For example, a usable height of 1000 and a margin of 100 give itemHeight 900 and
        // itemWidth 540.
        itemHeight = AppUtils.getUsableScreenHeight(context)
                - (int) context.getResources().getDimension(R.dimen.viewpager_margin);
        itemWidth = (int) (itemHeight * 0.6f);
        imageLoader = new DiskBitmapCache(context, itemWidth,
                itemHeight);
        // This drawable shows while a preview image loads.
        imageLoader.setLoadingImage(R.drawable.pic_none_preview);
        imageLoader.setCacheDir(((FLockerApp) context.getApplicationContext()).getAppCore());
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    public Object getItem(int position) {
        // A null array or an out-of-range position gives null.
        return null != items && position >= 0 && position < items.length ? items[position]
                : null;
    }

    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PreviewViewHolder tag = null;
        if (null == convertView) {

            tag = new PreviewViewHolder();
            convertView = inflater.inflate(R.layout.item_preview, null);
            tag.imageView = (ImageView) convertView.findViewById(R.id.preview_image);
            FrameLayout container = (FrameLayout) convertView.findViewById(R.id.preview_image_container);
            tag.titleView = (TextView) convertView.findViewById(R.id.preview_image_label);
            tag.scrollView = (ScrollView) convertView.findViewById(R.id.preview_image_scroller);

            // The container is sized only when the view is inflated. A reused view keeps that
            // size, which is the same for every position.
            ViewGroup.LayoutParams layout = container.getLayoutParams();
            layout.width = itemWidth;
            layout.height = itemHeight;
            container.setLayoutParams(layout);

            convertView.setTag(tag);
        } else {
            tag = (PreviewViewHolder) convertView.getTag();
        }

        // 第一张作为默认的视图放入文字
        if (position == 0) {
            tag.scrollView.setVisibility(View.VISIBLE);
            tag.titleView.setVisibility(View.VISIBLE);
            tag.imageView.setVisibility(View.GONE);
            // At position 0 the string is description text, not a URL.
            String desc = (String) getItem(position);
            tag.titleView.setText(desc);

        } else {
            // This turns a reused text cell back into an image cell. A view that is already in
            // image mode is left as it is.
            if (tag.titleView.getVisibility() != View.GONE) {
                tag.titleView.setVisibility(View.GONE);
                tag.imageView.setVisibility(View.VISIBLE);
            }
            String url = (String) getItem(position);
            try {
                if (!TextUtils.isEmpty(url)) {
                    // The local file name is the URL's last path segment appended to
                    // popAppImageDir, as in AppListAdapter.
                    String imagePath = FLockerConfig.popAppImageDir
                            + url.substring(url.lastIndexOf('/') + 1,
                                    url.length());

                    imageLoader.loadImage(url, tag.imageView, imagePath);
                }
            } catch (Exception e) {
                // Any exception while building the path or loading is only logged.
                Log.d("FLocker.App", "Failed to get icon", e);
            }
        }
        return convertView;
    }
}
