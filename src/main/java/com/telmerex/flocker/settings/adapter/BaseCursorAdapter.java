package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telmerex.flocker.common.DiskBitmapCache;

/**
 * An adapter over a cursor that it does not own: each row is a layoutRes view sized
 * itemWidth x itemHeight, set up once by initView and filled by bindView; images load through a
 * DiskBitmapCache showing placeholderRes until they arrive.
 */
public abstract class BaseCursorAdapter extends BaseAdapter {
    protected int itemWidth;
    protected int itemHeight;
    protected int placeholderRes;
    protected int layoutRes;
    protected DiskBitmapCache imageLoader;
    private LayoutInflater inflater;
    private Cursor cursor;

    protected BaseCursorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Creates the image loader once the subclass has set the item size and placeholder. */
    protected void loadLayout(Context context) {
        imageLoader = new DiskBitmapCache(context, itemWidth, itemHeight);
        imageLoader.setLoadingImage(placeholderRes);
    }

    protected abstract void initView(View layout);

    protected abstract void bindView(View layout, Cursor cursor);

    public DiskBitmapCache getBitmapCache() {
        return imageLoader;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /** Shows another cursor (or none) and returns the old one, which the caller closes. */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        if (cursor != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
        return old;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            initView(convertView);
        }
        bindView(convertView, (Cursor) getItem(position));
        return convertView;
    }
}
