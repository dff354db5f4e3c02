/*
 * Holds one app entry as mutable fields filled through setters. The label and the selected flag
 * each have two setters that write the same field.
 */
package com.telmerex.flocker.settings.model;

import android.graphics.drawable.Drawable;

/**
 * One app in a pick list: the activity it names, how it is shown and whether it is chosen.
 */
public class ListItem {
    /**
     * Together with className this names the activity; nothing here checks that either value is
     * set.
     */
    private String packageName;
    private String className;
    private String label;
    private Drawable icon;
    private boolean selected;
    private String versionName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Writes label, the same field as setLabel; there is no separate title.
     */
    public void setTitle(String title) {
        this.label = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Same field as setSelected; either setter changes what isSelected returns.
     */
    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
