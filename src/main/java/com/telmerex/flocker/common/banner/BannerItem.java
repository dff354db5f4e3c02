/*
 * A plain bean without logic. BannerStore saves lists of it as JSON through Gson, which names the
 * JSON keys after these fields, so renaming a field leaves the values stored under the old name
 * unread.
 */
package com.telmerex.flocker.common.banner;

/** A banner of the settings screens: its image (url and local file) and the action it opens. */
public class BannerItem {
    private int id;
    private int action;
    private String actionParams;
    /**
     * BannerStore files the item under the preference key "position_" plus this value, and it
     * reads the lists back one position at a time.
     */
    private int position;
    private String name;
    private String imageUrl;
    private String localPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
