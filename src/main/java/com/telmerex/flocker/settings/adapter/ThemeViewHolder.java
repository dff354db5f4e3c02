package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of a function card of ThemeGridAdapter.
 */
final class ThemeViewHolder {
    RelativeLayout container;
    TextView titleView;
    ImageView imageView;
    ImageView checkView;

    ThemeViewHolder(ThemeGridAdapter adapter) {
    }
}
