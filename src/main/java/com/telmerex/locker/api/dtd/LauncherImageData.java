/*
 * A launcher image's id, its image URL and an endDate kept as a long.
 */
package com.telmerex.locker.api.dtd;

public class LauncherImageData {
    private String id;
    private String imageUrl;
    private long endDate;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getEndDate() {
        return endDate;
    }
}
