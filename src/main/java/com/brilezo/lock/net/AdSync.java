package com.brilezo.lock.net;

import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.locker.api.dtd.DataResult;

/** Fetches the ids of the advertised apps and the vendor's hint settings. */
public final class AdSync {
    private AdSync() {
    }

    public static void syncAds() {
        new ServerSync("ad_ids") {
            @Override
            void call() {
                LockerApi.loadInterestIds(this, LockUtils.getVersionName(FLockerApp.appContext), DataResult.class);
            }
        }.start();
    }

    public static void syncAdConfig() {
        new ServerSync("ad_config") {
            @Override
            void call() {
                LockerApi.loadVendorHint(this, DataResult.class);
            }
        }.start();
    }
}
