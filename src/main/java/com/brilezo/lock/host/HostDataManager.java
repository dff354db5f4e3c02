package com.brilezo.lock.host;

import com.brilezo.lock.net.LockerApi;
import com.telmerex.locker.api.dtd.host.ResHostResult;

/** Loads the host list from the server, one request at a time, on a thread of its own. */
final class HostDataManager {
    HostDataListener listener;
    private boolean loading;

    HostDataManager(HostDataListener listener) {
        this.listener = listener;
    }

    static void finishLoading(HostDataManager manager) {
        manager.loading = false;
    }

    synchronized void load() {
        if (loading) return;
        loading = true;
        final HostDataCallback callback = new HostDataCallback(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LockerApi.loadHost(callback, ResHostResult.class);
                // No answer at all (no network allowed) still ends the load.
                if (loading) callback.onError(new IllegalStateException("the network is not allowed"));
            }
        }, "HostDataManager").start();
    }
}
