package com.brilezo.lock.net;

import com.brilezo.lock.task.TaskCallback;

/** The daily task that refreshes the banners of the app box (position 2). */
final class BoxBannerCallback implements TaskCallback {
    @Override
    public void onEvent() {
        BannerManager.getInstance().requestBanners(2);
    }
}
