package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of an app cell of PagedItemAdapter.
 */
final class PagedViewHolder {
    ImageView iconView;
    TextView labelView;
    ImageView checkView;

    PagedViewHolder(PagedItemAdapter adapter) {
    }
}
