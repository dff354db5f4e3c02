package com.telmerex.flocker.settings.share;

import android.app.Activity;

/**
 * One way of sharing a scene: what is shared (title, text, image, link, type) and the activity it
 * is shared from; status goes to the ShareStatusListener.
 */
public abstract class ShareBase {
    protected Activity activity;
    protected ShareStatusListener shareListener;
    private String title;
    private String content;
    private String imagePath;
    private String url;
    private int shareType;

    public abstract boolean isShareable();

    public abstract void onPrepare();

    public abstract void share();

    /** Whether an account of this service is signed in. */
    public boolean isUserInfoAvailable() {
        return false;
    }

    /** Signs in to this service. */
    public void authorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return content;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setLinkUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }
}
