/*
 * Passes the download id from a download-manager broadcast to the downloader callback when one is
 * set.
 */
package com.dorlelor.adsdk.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlelor.adsdk.action.download.BaseDownloader;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private boolean registered = false;
    private BaseDownloader callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            // -1 stands for a broadcast with no download id extra.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            callback.reportStatusById(downloadId);
        }
    }

}
