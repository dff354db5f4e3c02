package com.telmerex.flocker.settings.bean;

/**
 * A tile of the DIY scene grid: a saved picture (path and thumbnail name) or, with type 1, the add
 * tile.
 */
public class SceneItem {
    public int type;
    public String path;
    public String iconName;
    public boolean selected;
}
