package com.dorlelor.adsdk.internal.callback;

/**
 * Progress of downloads run through a BaseDownloader.
 */
public interface DownloadListener {
    /**
     * @param status   a DownloadManager.STATUS_* value
     * @param progress 0 to 100, -1 for failed or paused
     */
    void onDownloadStatus(String url, int status, int progress, String title);

    void onDownloadState(int id, int status, int progress);
}
