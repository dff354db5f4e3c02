package com.brilezo.lock.net;

import com.telmerex.locker.api.dtd.DataResult;

/** Fetches the details of the advertised apps (ids kept by AdSync) and the label list. */
public final class AppInfoSync {
    private AppInfoSync() {
    }

    public static void syncAppList() {
        new ServerSync("app_list") {
            @Override
            void call() {
                String ids = read("ad_ids");
                if (ids != null) LockerApi.loadAppsByIds(this, ids.replaceAll("[\\[\\]\" ]", ""), DataResult.class);
            }
        }.start();
    }

    public static void syncAppConfig() {
        new ServerSync("labels") {
            @Override
            void call() {
                LockerApi.loadLabels(this, DataResult.class);
            }
        }.start();
    }
}
