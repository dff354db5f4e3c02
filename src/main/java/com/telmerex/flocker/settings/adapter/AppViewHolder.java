package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of an app row of AppListAdapter.
 */
final class AppViewHolder {
    TextView nameView;
    ImageView iconView;
    ImageView actionView;
    TextView descView;
    TextView sizeView;
}
