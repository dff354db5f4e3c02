/*
 * Passes a banner manager and a position to BannerManager.doRequestBanners when the queue's load
 * callback fires. Both are fixed when the task is built.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/** Fetches the banners of one position on a queue thread. */
final class BannerRequestTask implements DataLoadCallback {
    final BannerManager manager;
    final int position;

    BannerRequestTask(BannerManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void onDataLoaded(ActionRequest request) {
        BannerManager.doRequestBanners(manager, position);
    }
}
