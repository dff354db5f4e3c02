/*
 * Adds a position number and that position's banners to BaseResult; getBannerList returns null
 * when no list was set.
 */
package com.telmerex.locker.api.dtd.banner;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

public class GetBannersResult extends BaseResult {
    private int position;
    private List<BannerData> bannerList;

    public int getPosition() {
        return position;
    }

    public List<BannerData> getBannerList() {
        return bannerList;
    }
}
