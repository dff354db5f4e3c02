/*
 * Builds each tile in code the first time a view is needed: a RelativeLayout of thumbnail size
 * holding the picture, a selection mark at the bottom and a delete button at the right. The views
 * are kept in a SceneViewHolder set as the tile's tag, so recycled tiles skip the building step.
 * The adapter is the click listener of every delete button and passes the pressed view on to the
 * activity. Binding reads the SceneItem at the position: type 1 is the add tile, and any other
 * type is a saved picture loaded from its file path through the activity's imageLoader.
 */
package com.telmerex.flocker.settings.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.DiySceneScreenActivity;
import com.telmerex.flocker.settings.bean.SceneItem;

import java.util.List;

/**
 * Tiles of the DIY scene grid: each saved picture's thumbnail with a mark when it is the scene in
 * use and a delete button (handled by the screen's OnItemDeleteClick), and the add tile last.
 */
public final class DiyScreenAdapter extends BaseAdapter implements View.OnClickListener {
    private final DiySceneScreenActivity activity;
    private final List<SceneItem> items;

    public DiyScreenAdapter(DiySceneScreenActivity activity, List<SceneItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Returns the list itself, so changes made through it appear after notifyDataSetChanged.
     */
    public List<SceneItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so getItem and getView are never called for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        activity.OnItemDeleteClick(v);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneViewHolder holder;
        if (convertView == null) {
            RelativeLayout tile = new RelativeLayout(activity);
            // getDimension returns pixels as a float, and the cast drops the fraction; for
            // example, 120.6 px becomes 120.
            int width = (int) activity.getResources().getDimension(R.dimen.thumb_width);
            int height = (int) activity.getResources().getDimension(R.dimen.thumb_height);
            tile.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            holder = new SceneViewHolder();
            holder.imageView = new ImageView(activity);
            // CENTER_CROP fills the whole tile and cuts off whatever part of the picture does not
            // fit the tile's ratio.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(holder.imageView, new RelativeLayout.LayoutParams(width, height));
            holder.markView = new ImageView(activity);
            holder.markView.setImageResource(R.drawable.switch_btn_on_half_selected);
            RelativeLayout.LayoutParams markLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With only the bottom rule, the mark sits in the tile's bottom-left corner.
            markLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tile.addView(holder.markView, markLp);
            holder.deleteView = new ImageView(activity);
            holder.deleteView.setImageResource(R.drawable.btn_scene_delete);
            // This single adapter listens to every delete button, and the pressed button's view is
            // what reaches the activity.
            holder.deleteView.setOnClickListener(this);
            RelativeLayout.LayoutParams deleteLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            deleteLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tile.addView(holder.deleteView, deleteLp);
            // The holder is stored on the tile so a recycled view can be bound without building it
            // again.
            tile.setTag(holder);
            convertView = tile;
        } else {
            holder = (SceneViewHolder) convertView.getTag();
        }
        SceneItem item = items.get(position);
        // Set on every bind, because a recycled tile may last have shown a different picture.
        holder.iconName = item.iconName;
        if (item.type == 1) {
            // The add tile hides the delete button and the mark, so it can be neither deleted nor
            // shown as in use.
            holder.imageView.setImageResource(R.drawable.btn_scene_add);
            holder.deleteView.setVisibility(View.GONE);
            holder.markView.setVisibility(View.GONE);
        } else {
            if (item.iconName != null) {
                activity.imageLoader.loadImage(Uri.parse("file://" + item.iconName), holder.imageView);
            }
            // Visibility is set again on every bind, because a recycled tile may have been the add
            // tile before.
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.markView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}
