package com.brilezo.lock.net;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.PrefsStore;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.locker.api.dtd.DataResult;

/**
 * A server call of the lock life service, run on the request queue; a DataResult answer is kept,
 * as JSON, under the sync's name with the time it came.
 */
abstract class ServerSync implements RequestCallback, DataLoadCallback {
    final String name;

    ServerSync(String name) {
        this.name = name;
    }

    /** Makes the call; runs on a queue thread. */
    abstract void call();

    final void start() {
        if (AppContext.requestQueue != null) {
            AppContext.requestQueue.submit(null, name, this);
        } else {
            call();
        }
    }

    @Override
    public void onDataLoaded(ActionRequest request) {
        call();
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof DataResult && ((DataResult) result).getData() != null) {
            store(name, ((DataResult) result).getData().toString());
        }
    }

    @Override
    public void onFailure(Object result) {
        Logger.logMessage(name + ": refused by the server");
    }

    @Override
    public void onError(Exception error) {
        Logger.logMessage(name + ": " + error);
    }

    private static PrefsStore open() {
        return new PrefsStore(FLockerApp.appContext, "server_sync");
    }

    static void store(String name, String json) {
        PrefsStore store = open();
        store.putString(name, json);
        store.putLong(name + "_time", System.currentTimeMillis());
        store.close();
    }

    /** The last answer kept under this name, or null. */
    static String read(String name) {
        PrefsStore store = open();
        String json = store.getString(name, null);
        store.close();
        return json;
    }
}
