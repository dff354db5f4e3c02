package com.brilezo.lock.host;

/** Told whether a host list request brought hosts. */
interface HostDataListener {
    void onResult(boolean success);
}
