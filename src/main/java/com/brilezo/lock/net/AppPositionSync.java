package com.brilezo.lock.net;

import com.telmerex.locker.api.dtd.DataResult;

/** Fetches the recommended apps and their places in the fast-app panel. */
public final class AppPositionSync {
    private AppPositionSync() {
    }

    public static void sync() {
        new ServerSync("app_positions") {
            @Override
            void call() {
                LockerApi.loadAppPositions(this, DataResult.class);
            }
        }.start();
    }
}
