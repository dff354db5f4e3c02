package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;

/**
 * The views of a DIY scene tile, and the thumbnail name that tells the tile's scene.
 */
public final class SceneViewHolder {
    public String iconName;
    ImageView imageView;
    ImageView markView;
    ImageView deleteView;
}
