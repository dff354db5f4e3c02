package com.telmerex.flocker.settings.applist;

/**
 * Told how ThemeDownloader's download of a scene goes.
 */
public interface SceneDownloadListener {
    void onDownloadStart(int id, String name);

    void onDownloadProgress(int id, int progress);

    void onDownloadFinished(int id, boolean success);

    void onDownloadEnd(int id);
}
