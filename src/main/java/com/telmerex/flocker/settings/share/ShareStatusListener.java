package com.telmerex.flocker.settings.share;

/**
 * Told how signing in to a share service goes.
 */
public interface ShareStatusListener {
    void onLoginTypeSelected(int type);

    void onStatusMessage(String msg);

    void onStatusCleared();
}
