package com.brilezo.lock.scene;

/** The screen that asked for a scene download; it closes its loading dialog once the download runs. */
public interface DownloadCallback {
    void dismissLoadingDialog();
}
