package com.brilezo.lock.net;

/** Outcome of a LockerApi call: a success result, a result the server refused, or an error. */
public interface RequestCallback {
    void onSuccess(Object result);

    void onFailure(Object result);

    void onError(Exception error);
}
