package com.telmerex.flocker.settings.applist;

/**
 * One scene download of ThemeDownloader: the scene id, its address, file name and size.
 */
final class DownloadInfo {
    int id;
    String url;
    String name;
    long size;

    DownloadInfo(ThemeDownloader downloader) {
    }
}
