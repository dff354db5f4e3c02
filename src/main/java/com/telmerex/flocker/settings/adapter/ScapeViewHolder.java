package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a scene page of ScapeCursorAdapter, and the scene id it shows.
 */
final class ScapeViewHolder {
    TextView tagView;
    TextView statusView;
    TextView authorView;
    TextView updateTimeView;
    TextView descView;
    TextView countView;
    TextView sizeView;
    ImageView imageView;
    int sceneType;
}
