/*
 * A bean for one app row. toContentValues writes the server-provided fields to the provider's
 * newpopapp columns, while installed, icon, label and resolveInfo are set by the screens and never
 * stored. Several getters expose one field under the names other screens read it by: description
 * serves as both summary and cover text, url as the download link, and screenUrl as the preview
 * list.
 */
package com.telmerex.flocker.common.db;

import android.content.ContentValues;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * An app the lock screen recommends or lists: one row of the provider's newpopapp table plus what
 * the screens add (installed flag, icon, label).
 */
public class AppInfo {
    private int id;
    private int position;
    private String name;
    private String description;
    private String size;
    private long time;
    private String iconUrl;
    private String url;
    private String remark;
    private String screenUrl;
    private String packageName;
    private String detail;
    private String reason;
    private String versionName;
    private int versionCode;
    /**
     * Shared by setInstalled and setLaunchable, so whichever of the two is called last decides the
     * value.
     */
    private boolean installed;
    private Drawable icon;
    /**
     * Kept apart from name: getLabel returns only what setLabel stored, never the name.
     */
    private String label;
    private ResolveInfo resolveInfo;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScreenUrl(String screenUrl) {
        this.screenUrl = screenUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The short line shown under the name in lists. */
    public String getLabel() {
        return label;
    }

    /** Whether the app can be started here, that is whether it is installed. */
    public void setLaunchable(boolean launchable) {
        this.installed = launchable;
    }

    public String getSummary() {
        // Returns the same field as getDescription and getCoverImage.
        return description;
    }

    public String getDownloadUrl() {
        // Returns the url field, which toContentValues stores as app_url.
        return url;
    }

    /** The preview strip's first item, which it shows as text: the app's description. */
    public String getCoverImage() {
        return description;
    }

    /** The screenshot URLs, comma-separated. */
    public String getPreviewImages() {
        return screenUrl;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    /** The newpopapp row of this app. */
    public ContentValues toContentValues() {
        // Puts all fifteen columns, null values included, so an insert or update with these values
        // overwrites every column. id goes to app_id and position to app_pos.
        ContentValues values = new ContentValues();
        values.put("app_id", id);
        values.put("app_pos", position);
        values.put("app_name", name);
        values.put("app_description", description);
        values.put("app_size", size);
        values.put("app_time", time);
        values.put("appicon_url", iconUrl);
        values.put("app_url", url);
        values.put("app_remark", remark);
        values.put("appscreen_url", screenUrl);
        values.put("app_package", packageName);
        values.put("app_detail", detail);
        values.put("app_reason", reason);
        values.put("app_version_name", versionName);
        values.put("app_version_code", versionCode);
        return values;
    }
}
