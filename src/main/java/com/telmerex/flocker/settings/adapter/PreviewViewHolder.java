package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The views of a preview image of PreviewStripAdapter.
 */
final class PreviewViewHolder {
    ImageView imageView;
    TextView titleView;
    ScrollView scrollView;
}
