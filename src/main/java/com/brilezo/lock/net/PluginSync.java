package com.brilezo.lock.net;

import com.telmerex.locker.api.dtd.DataResult;

/** Fetches the update information of the music plugin. */
public final class PluginSync {
    private static PluginSync instance;

    public static synchronized PluginSync getInstance() {
        if (instance == null) instance = new PluginSync();
        return instance;
    }

    public void sync() {
        new ServerSync("plugin_update") {
            @Override
            void call() {
                LockerApi.checkUpdate(this, DataResult.class);
            }
        }.start();
    }
}
