package com.telmerex.flocker.settings.widget;

import android.view.View;

/**
 * Told which item a horizontal list is now centred on.
 */
public interface ViewChangingListener {
    void onViewChanging(View view, int index);
}
