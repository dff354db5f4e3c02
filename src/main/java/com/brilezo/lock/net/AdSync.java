package com.brilezo.lock.net;

import android.text.TextUtils;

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

            /** New ids fetch their apps' details, which the app list sync asks for by these ids. */
            @Override
            public void onSuccess(Object result) {
                String before = read(name);
                super.onSuccess(result);
                if (!TextUtils.equals(before, read(name))) {
                    AppInfoSync.syncAppList();
                }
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
