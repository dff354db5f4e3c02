/*
 * Describes one banner: its id, name, image URL and slot position, plus an action number and a
 * parameter string for that action. Every getter returns 0 or null until the fields are filled by
 * reflection.
 */
package com.telmerex.locker.api.dtd.banner;

public class BannerData {
    private int id;
    private int action;
    private String actionParams;
    private int position;
    private String bannerName;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public int getAction() {
        return action;
    }

    public String getActionParams() {
        return actionParams;
    }

    public int getPosition() {
        return position;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
