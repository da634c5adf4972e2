/*
 * Downloads an APK from the URL passed in the start intent and hands the finished file to the
 * downloader to install. onCreate builds the downloader and registers the service as its listener.
 * Each start command queues a download, and onProgress installs the file once the finished status
 * arrives.
 */
package com.pelrolor.lock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.download.BaseDownloader;
import com.pelrolor.lock.utils.download.HeadlineDownloader;

import java.io.File;

public class ApkDownLoadService extends Service implements BaseDownloader.Listener {

    private HeadlineDownloader downloader;

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = new HeadlineDownloader(getApplicationContext());
        downloader.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && downloader != null) {
            String apkUrl = intent.getStringExtra("EXTRA_URL");
            String apkPath = ImageUtils.getApkPath(this, apkUrl);
            File file = new File(apkPath);
            // A file already at the computed path leads to cancelDownload for that URL before the
            // new download is queued.
            if (file.exists()) {
                downloader.cancelDownload(apkUrl, getString(R.string.app_name));
            }
            downloader.start();
            downloader.startDownload(0, apkUrl, getString(R.string.app_name));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloader != null) {
            downloader.onLoadMore();
            downloader.release();
        }
        // Killing its own process ends every component running in it, not only this service.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onStatus(int position, int status, int progress) {
    }

    @Override
    public void onProgress(String url, int status, int progress, String title) {
        // status 8: download finished
        if (status == 8) {
            // The path is rebuilt from the URL with the same helper used in onStartCommand, so
            // install targets the file that was downloaded.
            String filepath = ImageUtils.getApkPath(this, url);
            downloader.install(filepath);
            onDestroy();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
