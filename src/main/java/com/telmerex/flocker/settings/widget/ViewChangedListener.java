package com.telmerex.flocker.settings.widget;

import android.widget.AbsListView;

/**
 * Told the scroll state of a HorizontalListView (fling or idle), so image loading can pause.
 */
public interface ViewChangedListener extends AbsListView.OnScrollListener {
}
