package com.brilezo.lock.net;

import android.text.TextUtils;

import com.brilezo.lock.prefs.UpdatePrefs;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.locker.api.dtd.ClientUpdateResult;

/**
 * Fetches the update information of the music plugin; its download address is kept for
 * UpdateManager, which downloads it when asked (broadcast com.brilezo.lock.down.qq.start).
 */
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
                LockerApi.checkUpdate(this, ClientUpdateResult.class);
            }

            @Override
            public void onSuccess(Object result) {
                ClientUpdateResult.ClientUpdateData data = ((ClientUpdateResult) result).getData();
                if (data == null || TextUtils.isEmpty(data.getDownloadUrl())) return;
                UpdatePrefs prefs = new UpdatePrefs(FLockerApp.appContext);
                prefs.setDownloadUrl(data.getDownloadUrl());
                prefs.close();
            }
        }.start();
    }
}
