package com.telmerex.flocker.settings.widget;

import android.widget.AbsListView;

/**
 * Told the scroll state of a NewHorizontalListView (fling or idle), so image loading can pause.
 */
public interface ViewScrollListener extends AbsListView.OnScrollListener {
}
