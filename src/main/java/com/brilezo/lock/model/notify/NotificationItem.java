package com.brilezo.lock.model.notify;

import android.app.PendingIntent;

import java.io.Serializable;

/**
 * The newest notification of one app, as the lock screen lists it. The key is the app's package.
 * It travels in-process as an intent extra, so the pending intent is not serialized.
 */
public class NotificationItem extends NotifyItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String text;
    private String packageName;
    private long timestamp;
    private transient PendingIntent contentIntent;
    private String source;
    private int priority;
    private String label;

    public String getKey() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTime() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
