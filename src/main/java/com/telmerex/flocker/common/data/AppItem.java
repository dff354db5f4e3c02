package com.telmerex.flocker.common.data;

import android.graphics.drawable.Drawable;

/**
 * An app activity in the shortcut list (the provider's app table: name, package, class, version,
 * position; position 0 means not chosen), or an app found on the device with its icon.
 */
public class AppItem {
    private String name;
    private String packageName;
    private String className;
    private String versionName;
    private int position;
    private Drawable icon;

    /** The activity's class, under the name that the fast-app panel reads it by. */
    public String getDownloadUrl() {
        return className;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return name;
    }

    public void setLabel(String label) {
        this.name = label;
    }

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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
