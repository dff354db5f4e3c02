/*
 * One shared instance holds the listener list. register adds a listener, then starts a thread
 * named ClientUpdate that sends the installed version code with this object as the callback.
 * onSuccess records the check in the upgrade preferences, then either tells the listeners of a
 * failure or stores the new version and starts the download service. onFailure and onError also
 * tell the listeners of a failure.
 */
package com.brilezo.lock.net;

import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.prefs.UpgradePrefs;
import com.brilezo.lock.prefs.VersionStore;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.settings.VersionDownService;
import com.telmerex.locker.api.dtd.ClientUpdateResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's update: registering a listener asks the server for the newest version; a newer
 * one is recorded (version 100 of the VersionStore) and downloaded by VersionDownService, and the
 * listeners hear how the download ended. No newer version, or no answer, ends as a failure.
 */
public final class ConnectivityMonitor implements RequestCallback {
    public static final int VERSION_ID = 100;
    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static ConnectivityMonitor instance;
    private final List<DownloadResultListener> listeners = new ArrayList<DownloadResultListener>();

    public static synchronized ConnectivityMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    public void register(DownloadResultListener listener) {
        synchronized (listeners) {
            // A listener registered twice is kept only once, but each register call still sends a
            // fresh update request.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        final Context context = FLockerApp.appContext;
        new Thread(new Runnable() {
            public void run() {
                LockerApi.updateClient(ConnectivityMonitor.this, String.valueOf(LockUtils.getVersionCode(context)),
                        null, ClientUpdateResult.class);
            }
        }, "ClientUpdate").start();
    }

    public void unregister(DownloadResultListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Tells every listener how the download ended. */
    public void notifyResult(boolean isSuccess) {
        List<DownloadResultListener> copy;
        // The list is copied under the lock, and the listeners are called outside it. A listener
        // can therefore register or unregister from inside onDownloadResult without changing the
        // list being walked.
        synchronized (listeners) {
            copy = new ArrayList<DownloadResultListener>(listeners);
        }
        for (DownloadResultListener listener : copy) {
            listener.onDownloadResult(isSuccess);
        }
    }

    @Override
    public void onSuccess(Object result) {
        Context context = FLockerApp.appContext;
        ClientUpdateResult.ClientUpdateData data = ((ClientUpdateResult) result).getData();
        UpgradePrefs upgrade = new UpgradePrefs(context);
        upgrade.setLastCheckTime(System.currentTimeMillis());
        // Example: with installed code 57, a server code of 58 makes newer true, while 57 makes it
        // false. A null data also counts as not newer.
        boolean newer = data != null && data.getVersionCode() > LockUtils.getVersionCode(context);
        upgrade.setHasNewVersion(newer);
        // The latest code is stored even when it is not newer, but only when data exists.
        if (data != null) {
            upgrade.setLatestVersion(data.getVersionCode());
        }
        upgrade.close();
        if (!newer) {
            notifyResult(false);
            return;
        }
        // On a newer version the listeners are not told here. How the download ended reaches them
        // through the public notifyResult.
        VersionStore store = new VersionStore(context);
        store.setVersion(VERSION_ID, data.getVersionCode(), data.getVersionName(), data.getDescription(), data.getDownloadUrl());
        store.close();
        Intent intent = new Intent(context, VersionDownService.class);
        // VERSION_ID links the service's notification to the version record stored just above.
        intent.putExtra("NotificationId", VERSION_ID);
        intent.putExtra("Action", "Start");
        context.startService(intent);
    }

    @Override
    public void onFailure(Object result) {
        notifyResult(false);
    }

    @Override
    public void onError(Exception error) {
        notifyResult(false);
    }
}
