package com.brilezo.lock.host;

/** One file to download: the url, the local path it is saved to and who hears of it. */
public class DownloadRequest {
    public String url;
    public String path;
    public String name;
    public String key;
    public Object tag;
    public int type;
    public int resType;
    public int taskType;
    public int maxRetries = 3;
    /** Hears the progress of this request. */
    public DownloadObserver listener;
    /** Told by CompletionHandler when the request completes with notification. */
    public DownloadListener callback;
}
