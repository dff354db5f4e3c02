package com.telmerex.flocker.settings.widget;

/**
 * Told the 1-based page that a MyScrollLayout shows.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page);
}
