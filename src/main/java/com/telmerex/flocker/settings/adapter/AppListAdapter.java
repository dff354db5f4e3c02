/*
 * Shows a list of AppInfo entries as item_app rows with name, summary, size, an open or download
 * button, and a remote icon loaded through a disk-backed bitmap cache. The constructor sizes
 * square thumbnails from a dimension resource and points the cache at the app core for storage.
 * getView reuses rows through a holder and stores the row position on the action button. onClick
 * reads that position back through getItem and either launches the installed package or opens the
 * download URL and reports the event.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.DiskBitmapCache;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.db.AppInfo;

import java.util.List;

public final class AppListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    private List<AppInfo> items;

    private LayoutInflater inflater;

    private DiskBitmapCache imageLoader;

    private int thumbWidth;
    private int thumbHeight;

    public AppListAdapter(Context context, List<AppInfo> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        thumbWidth = (int) context.getResources().getDimension(
                 R.dimen.app_icon_width);
        // Thumbnails are square: the height copies the icon-width dimension, so the cache decodes
        // icons to that size in both directions.
        thumbHeight = thumbWidth;
        imageLoader = new DiskBitmapCache(context, thumbWidth, thumbHeight);
        // This drawable shows while an icon is still loading.
        imageLoader.setLoadingImage(R.drawable.default_icon);
        imageLoader.setCacheDir(((FLockerApp) context.getApplicationContext()).getAppCore());
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position gives null, and both getView and onClick check
        // for it before using the item.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder tag = null;
        if (convertView == null) {
            tag = new AppViewHolder();
            convertView = inflater.inflate(R.layout.item_app, null);
            tag.nameView = (TextView) convertView.findViewById(R.id.app_title);
            tag.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            tag.actionView = (ImageView) convertView.findViewById(R.id.app_action);
            // The listener is attached once per inflated row, and this adapter handles clicks for
            // all rows.
            tag.actionView.setOnClickListener(this);
            tag.descView = (TextView) convertView.findViewById(R.id.app_description);
            tag.sizeView = (TextView) convertView.findViewById(R.id.app_file_size);

            convertView.setTag(tag);
        } else {
            tag = (AppViewHolder) convertView.getTag();
        }

        final AppInfo appInfo = (AppInfo) getItem(position);
        if (null != appInfo) {
            tag.nameView.setText(appInfo.getName());
            tag.descView.setText(appInfo.getSummary());
            tag.sizeView.setText(appInfo.getSize());

            if (appInfo.isInstalled()) {
                tag.actionView.setImageResource(R.drawable.app_open_button);
            } else {
                tag.actionView.setImageResource(R.drawable.app_download_button);
            }
            // The position is rewritten on each bind because a reused row moves between positions,
            // and onClick relies on it.
            tag.actionView.setTag(position);

            try {
                String iconUrl = appInfo.getIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The local file name is the part of the URL after its last '/', so
                    // ".../a/b/icon.png" becomes popAppImageDir + "icon.png". With no '/',
                    // lastIndexOf gives -1 and the whole string is used.
                    String imagePath = FLockerConfig.popAppImageDir
                            + iconUrl.substring(iconUrl.lastIndexOf('/') + 1,
                                    iconUrl.length());

                    imageLoader.loadImage(iconUrl, tag.iconView,
                            imagePath);
                }
            } catch (Exception e) {
                // If building the path or starting the load throws, the failure is only logged and
                // the icon view keeps its current image.
                Log.d("FLocker.App", "Failed to get icon", e);
            }

        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position written in getView.
        final AppInfo item = (AppInfo) getItem((Integer) v.getTag());
        if (item != null) {
            try {
                // An installed app is launched by package name. Otherwise the download URL is
                // opened, and only that path reports a card event.
                if (item.isInstalled()) {
                    LockUtils.launchOrInstallApp(context,
                            item.getPackageName(), false);
                } else {
                    LockUtils.openUrl(context, item.getDownloadUrl());
                    StatsReporter.getInstance().reportCardEvent(item);
                }
            } catch (NullPointerException e) {
                // A NullPointerException from either branch is printed and the click is otherwise
                // ignored.
                e.printStackTrace();
            }
        }
    }

}
