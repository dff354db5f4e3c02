/*
 * Binds rows of a scene cursor into full-width item_scape cards showing a status tag, author,
 * update date, description, volume count, file size and a preview image. The inherited
 * imageLoader, item sizes, placeholder and layout resource are all set here before loadLayout is
 * called. initView builds a holder for each layout and fixes the image size. bindView reads cursor
 * columns by fixed index, so the column order of the query must match. Scene type 1 takes its
 * image from a saved DIY file; other types use a remote URL or a local file under the scene
 * directory.
 */
package com.telmerex.flocker.settings.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import java.io.File;

public final class ScapeCursorAdapter extends BaseCursorAdapter {

    private Context context;
    private final int screenWidth;

    public ScapeCursorAdapter(Activity context) {
        super(context);
        this.context = context;

        int sidePadding = (int) context.getResources().getDimension(R.dimen.state_margin);
        float divider = context.getResources().getDimension(R.dimen.gallery_item_divider);// 缩略图之间的距离

        // 每页显示一张，整个屏宽
        screenWidth = AppUtils.getScreenWidth(this.context);
        // The divider is cast to int before doubling. A 1080 screen with 40 side padding and a
        // divider of 20 gives 1080 - 40 - 40 = 1000.
        itemWidth = screenWidth - sidePadding - 2 * (int)divider;
        // The height is 5/3 of the width, so a width of 1000 gives a height of 1666.
        itemHeight = (int) (itemWidth * 1.6666666f);
        
        placeholderRes = R.drawable.pic_scene_none;
        layoutRes = R.layout.item_scape;
        loadLayout(this.context);
    }

    @Override
    protected void initView(View layout) {
        ScapeViewHolder tag = new ScapeViewHolder();
        tag.tagView = (TextView) layout.findViewById(R.id.scape_tag);
        tag.statusView = (TextView) layout.findViewById(R.id.scape_tip);
        tag.authorView = (TextView) layout.findViewById(R.id.author_name);
        tag.updateTimeView = (TextView) layout.findViewById(R.id.update_time);
        tag.descView = (TextView) layout.findViewById(R.id.desc_text);
        tag.countView = (TextView) layout.findViewById(R.id.count_text);
        tag.sizeView = (TextView) layout.findViewById(R.id.size_text);
        tag.imageView = (ImageView) layout.findViewById(R.id.scape_image);
        
        // The image size is fixed once per layout and stays the same for every row.
        ViewGroup.LayoutParams lp = tag.imageView.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        tag.imageView.setLayoutParams(lp);
        
        layout.setTag(tag);
    }

    @Override
    protected void bindView(View layout, Cursor cursor) {
        // With a null cursor the view keeps whatever it showed before.
        if (null == cursor) {
            return;
        }

        ScapeViewHolder holder = (ScapeViewHolder) layout.getTag();
        // Resetting to the placeholder first stops a reused card from showing the previous scene's
        // image while the new one loads.
        holder.imageView.setImageResource(R.drawable.pic_scene_none);
        // set tag status info
        final String status = SceneDatabase.getSceneStatusText(cursor,
                false, true);
        // A null status hides both the tag and the tip. Otherwise the tag is shown and the tip
        // appears only when no network is available.
        if (status == null) {
            holder.tagView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(status);
            holder.tagView.setBackgroundColor(SceneDatabase.getSceneColor(
                    context, cursor));
            holder.statusView.setVisibility(NetworkUtils
                    .isNetworkAvailable(context) ? View.GONE : View.VISIBLE);
        }
        
        final int sceneType = SceneDatabase.getSceneId(cursor);
        holder.sceneType = sceneType;
        // Column 14 holds the author name.
        holder.authorView.setText(context.getString(R.string.author)
                + cursor.getString(14));
        // Visibility is changed only when it differs; later fields follow the same pattern.
        if (holder.authorView.getVisibility() != View.VISIBLE) {
            holder.authorView.setVisibility(View.VISIBLE);
        }

        long updateTime = SceneDatabase.getUpdateTime(cursor);
        // Zero means there is no update time, so the text is set for a nonzero value and cleared
        // otherwise.
        if (0 != updateTime) {
            String updateTimeStr = SceneDatabase.formatDate(updateTime);
            holder.updateTimeView.setText(context.getResources()
                    .getString(R.string.date) + updateTimeStr);
        } else {
            holder.updateTimeView.setText("");
        }
        
        if (holder.updateTimeView.getVisibility() != View.VISIBLE) {
            holder.updateTimeView.setVisibility(View.VISIBLE);
        }

        try {
            String desc = cursor.getString(10);
            if (!TextUtils.isEmpty(desc)) {
                // The literal four-character sequence "/r/n" in stored text is turned into a real
                // CRLF line break.
                if (desc.contains("/r/n")) {
                    desc = desc.replace("/r/n", "\r\n");
                }
                holder.descView.setText(desc);
                if (holder.descView.getVisibility() != View.VISIBLE) {
                    holder.descView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.descView.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            // do nothing
        }
        
        if (sceneType == 1) {
            holder.countView.setVisibility(View.GONE);
        } else {
            // Every '0' character in the volume string is replaced by the count from column 16, so
            // "Vol. 0" with 12 becomes "Vol. 12".
            String countStr = context.getResources().getString(R.string.volume).replace("0",
                    String.valueOf(cursor.getInt(16)));
            holder.countView.setText(countStr);
            if (holder.countView.getVisibility() != View.VISIBLE) {
                holder.countView.setVisibility(View.VISIBLE);
            }
        }
        
        // Column 13 is read as an int and widened to long before it is formatted as a file size.
        holder.sizeView.setText(context.getResources().getString(R.string.size)
                + LockUtils.formatFileSize((long) cursor
                        .getInt(13)));
        if (holder.sizeView.getVisibility() != View.VISIBLE) {
            holder.sizeView.setVisibility(View.VISIBLE);
        }

        if (sceneType == 1) {
            // For scene type 1 the image comes from the saved DIY path. It is loaded only if that
            // file exists; otherwise the placeholder set above stays.
            SaveScapeElementBean bean = ScapeDiyController.getCurPath(context, sceneType);
            if (bean != null && !TextUtils.isEmpty(bean.getFileName())) {

                if (!TextUtils.isEmpty(bean.getFileName())) {
                    File file = new File(bean.getFileName());
                    if (file.exists()) {
                        imageLoader.loadImage(
                                Uri.parse("file://" + bean.getFileName()), holder.imageView);
                    }
                }
            }
        } else {

            String filename = cursor
                    .getString(28);
            if (!TextUtils.isEmpty(filename)) {
                // For example, scene type 7 with file "a.jpg" gives sceneDir + "7/IMAGE/a.jpg".
                String imagePath = FLockerConfig.sceneDir
                        + sceneType + "/IMAGE/" + filename;

                if (null != imageLoader) {

                    // 根据分辨率判断使用大图、小图
                    String imageUrl = null;
                    // Screens 480 pixels wide or wider use column 6; narrower screens use column
                    // 5.
                    if (screenWidth >= 480) {
                        imageUrl = cursor.getString(6);
                    } else {
                        imageUrl = cursor.getString(5);
                    }

                    // 远程图片为空，使用本地图片
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageLoader.loadImage(
                                Uri.parse("file://" + imagePath), holder.imageView);
                    } else {
                        // The local image path is passed along with the remote URL, as the file
                        // the cache stores the image in.
                        imageLoader.loadImage(imageUrl,
                                holder.imageView, imagePath);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null cursor counts as empty.
        return getCursor() != null ? getCursor().getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (getCursor() != null && position >= 0
                && position < getCursor().getCount()) {
            // The cursor itself is returned, moved to the requested row. Every call therefore
            // moves the one shared cursor, and earlier results follow that move.
            if (position == 0) {
                getCursor().moveToFirst();
            } else {
                getCursor().moveToPosition(position);
            }
            return getCursor();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

}
