package com.brilezo.lock.net;

import com.brilezo.lock.task.TaskCallback;

/** The daily task that refreshes the banners shown inside the app (position 1). */
final class AppInsideBannerCallback implements TaskCallback {
    @Override
    public void onEvent() {
        BannerManager.getInstance().requestBanners(1);
    }
}
