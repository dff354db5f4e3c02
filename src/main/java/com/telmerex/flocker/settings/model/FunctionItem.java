package com.telmerex.flocker.settings.model;

import android.graphics.drawable.Drawable;

/**
 * One side function in the choice grid: its id, title, icon (shown as the card's preview) and
 * whether it is chosen.
 */
public class FunctionItem {
    private int id;
    private String title;
    private Drawable icon;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getPreview() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
