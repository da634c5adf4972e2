/*
 * Saves files under headlines/ in the app's external Downloads directory with a completion
 * notification, and can open a downloaded APK for installation. start also resumes polling and
 * onLoadMore also pauses it, so the poll loop follows the receiver's registration.
 */
package com.pelrolor.lock.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.pelrolor.lock.utils.ImageUtils;

import java.io.File;

/**
 * Downloads headline files into the app's external downloads folder and can
 * start the installation of a downloaded APK.
 */
public class HeadlineDownloader extends BaseDownloader {
    /**
     * Ends with the separator, so headlinesDir + "app.apk" is "headlines/app.apk" where the
     * separator is '/'.
     */
    public static final String headlinesDir = "headlines" + File.separator;

    public HeadlineDownloader(final Context context) {
        super(context);
    }

    @Override
    public void configureRequest(DownloadManager.Request request, String fileName) {
        // Overrides the base defaults: notify on completion and hide the file from the downloads
        // UI.
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        File fdir = new File(ImageUtils.getDownloadDirPath(context));
        // Creates the ImageUtils download directory when it is missing or is not a directory; the
        // result of mkdirs is not checked.
        if (!fdir.exists() || (fdir.exists() && !fdir.isDirectory())) {
            fdir.mkdirs();
        }
        request.setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DOWNLOADS,
                headlinesDir + fileName);
    }

    @Override
    public void onDownloadCancelled(String url, boolean canceled) {

    }

    public void install(String path) {
        installApk(context, path);
    }

    /**
     * Returns whether startActivity was called. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start the installer.
     */
    public static boolean installApk(Context context, String path) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        boolean installStarted = false;
        File file = new File(path);
        // Only an existing, non-empty regular file is opened; otherwise this returns false without
        // starting anything.
        if (file != null && file.length() > 0
                && file.exists()
                && file.isFile()) {
            Uri uri = Uri.parse("file://" + path);

            install.setDataAndType(uri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
            installStarted = true;
        }
        return installStarted;
    }

    @Override
    public void start() {
        super.start();
        resume();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pause();
    }

    @Override
    public void release() {
        super.release();
    }
}
