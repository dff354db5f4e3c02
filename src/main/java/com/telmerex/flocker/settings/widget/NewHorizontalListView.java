/*
 * The same relay as HorizontalListView, with a ViewScrollListener in place of the
 * ViewChangedListener. It takes its listeners from the Context it is built with, and has no
 * setters. A settled selection reports SCROLL_STATE_IDLE, then the centred view and position. A
 * fling reports SCROLL_STATE_FLING before the Gallery scrolls.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Horizontal strip of preview images. The item it settles on goes to the ViewChangingListener, a
 * fling and the following rest to the ViewScrollListener.
 */
@SuppressWarnings("deprecation")
public class NewHorizontalListView extends Gallery implements AdapterView.OnItemSelectedListener {
    private ViewChangingListener changingListener;
    private ViewScrollListener scrollListener;

    public NewHorizontalListView(Context context) {
        this(context, null);
    }

    public NewHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(this);
        // Only the constructor's context is checked; if it implements neither interface, the strip
        // reports nothing.
        if (context instanceof ViewChangingListener) {
            changingListener = (ViewChangingListener) context;
        }
        if (context instanceof ViewScrollListener) {
            scrollListener = (ViewScrollListener) context;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Idle is sent before the item, so a listener can resume its work before handling the new
        // item.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        if (changingListener != null) {
            changingListener.onViewChanging(view, position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
