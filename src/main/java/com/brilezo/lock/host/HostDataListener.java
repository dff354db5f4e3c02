package com.brilezo.lock.host;

/** Told whether a host list request brought hosts. */
public interface HostDataListener {
    void onResult(boolean success);
}
