/*
 * Gallery-based pager that acts as its own item-selected listener, so each settled selection
 * drives both listeners. The view changes nothing itself and only relays events. A selection first
 * reports SCROLL_STATE_IDLE to the changed listener, then the centred view and its position to the
 * changing listener. A fling reports SCROLL_STATE_FLING before the Gallery scrolls. setAdapter
 * with a position sets the starting item only when the index is inside the adapter.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.telmerex.flocker.settings.adapter.BaseCursorAdapter;

/**
 * Pages through the rows of a BaseCursorAdapter one centred item at a time. The item it settles on
 * goes to the ViewChangingListener; a fling and the following rest go to the ViewChangedListener.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery implements AdapterView.OnItemSelectedListener {
    private ViewChangingListener changingListener;
    private ViewChangedListener changedListener;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both listeners depend on this registration; setting another item-selected listener on
        // the view would silence them.
        setOnItemSelectedListener(this);
    }

    public void setAdapter(BaseCursorAdapter adapter, int position) {
        setAdapter(adapter);
        // An index such as -1 or getCount() is ignored, and the Gallery keeps its own first
        // selection.
        if (position >= 0 && position < adapter.getCount()) {
            setSelection(position);
        }
    }

    public void setViewChangingListener(ViewChangingListener listener) {
        changingListener = listener;
    }

    public void setViewChangedListener(ViewChangedListener listener) {
        changedListener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (changedListener != null) {
            // The view argument is null because a Gallery is not an AbsListView.
            changedListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (changedListener != null) {
            changedListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        if (changingListener != null) {
            changingListener.onViewChanging(view, position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
