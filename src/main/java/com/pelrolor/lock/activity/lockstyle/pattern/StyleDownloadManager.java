/*
 * Downloads style archives through the system DownloadManager by way of BaseDownloader, saving
 * them under a "mainscreenstyle" folder in the app's external Downloads directory, then unzips
 * them and records each as a row in the style database. A per-URL boolean in a PreferenceStore is
 * the shared state: onDownloadCancelled writes it, downloadStyle skips any URL already flagged
 * true and sets true once the row is stored and found again, and isDownloaded reads it.
 */
package com.pelrolor.lock.activity.lockstyle.pattern;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pelrolor.lock.activity.lockstyle.data.StyleDao;
import com.pelrolor.lock.activity.lockstyle.data.StyleEntity;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ZipUtils;
import com.pelrolor.lock.utils.download.BaseDownloader;

import java.io.File;
import java.io.IOException;

public class StyleDownloadManager extends BaseDownloader {
    /**
     * The trailing separator lets DIR_NAME + url form a relative path inside this folder.
     */
    public static final String DIR_NAME = "mainscreenstyle" + File.separator;

    /**
     * These initializers run after super(context) returns, so they rely on the inherited context
     * field having been set by the base constructor.
     */
    private PreferenceStore statusStore = new PreferenceStore(context);
    private StyleDao database = new StyleDao(context);

    public StyleDownloadManager(Context context) {
        super(context);
    }

    @Override
    public void start() {
        super.start();
        // Starting also resumes, and onLoadMore pauses, so loading more items holds back active
        // downloads.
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

    @Override
    public void configureRequest(DownloadManager.Request request, String url) {
        // Creates the style directory when it is absent or exists as a plain file, before the
        // destination is set.
        File file = new File(ImageUtils.getStyleDir(context));
        if (!file.exists() || (file.exists() && !file.isDirectory())) {
            file.mkdirs();
        }
        // Runs before the destination is set, so a rejected name throws and leaves the request
        // without a destination.
        checkDestination(url);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, DIR_NAME + url);
    }

    /**
     * Resolves the name against the base folder and requires the canonical result to stay inside
     * it: "a.zip" passes, while "../x.zip" resolves outside and throws. Appending the separator to
     * basePath keeps a sibling folder whose name starts with "mainscreenstyle" from matching the
     * prefix.
     */
    private void checkDestination(String name) {
        File base = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DIR_NAME);
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            String targetPath = new File(base, name).getCanonicalPath();
            if (!targetPath.startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid download name: " + name);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid download name: " + name, e);
        }
    }

    @Override
    public void onDownloadCancelled(String downloadUrl, boolean canceled) {
        // Uses the same URL key that downloadStyle and isDownloaded read, so storing true here
        // makes downloadStyle skip that URL.
        statusStore.putBoolean(downloadUrl, canceled);
    }

    /**
     * Returns the stored entity with its database id only when unzip, insert and lookup all
     * succeed. Any failed step, or an exception, ends in cancelDownload and null; a URL already
     * flagged true returns null without cancelling.
     */
    public StyleEntity downloadStyle(String url, String id) {
        try {
            boolean downloaded = statusStore.getBoolean(url, false);
            if (!downloaded) {
                String savePath = ZipUtils.unzipFile(ImageUtils.getStyleDownloadFile(context, url), ImageUtils.getStyleDir(context));
                if (!TextUtils.isEmpty(savePath)) {
                    StyleEntity entity = new StyleEntity();
                    entity.title = id;
                    entity.style = 4;
                    entity.filePath = savePath;
                    entity.downloadUrl = url;
                    entity.selected = 0;
                    long pk = database.insert(database.toValues(entity));
                    if (pk != -1) {
                        // Finds the new row's id by style and path; if that lookup fails, the row
                        // just inserted is deleted and control falls through to cancelDownload.
                        long key = database.queryByStyleAndPath(entity.style, savePath);
                        if (key != -1) {
                            entity.id = key;
                            statusStore.putBoolean(url, true);
                            return entity;
                        } else {
                            database.deleteStyle(entity);
                        }
                    }
                }
                cancelDownload(url, id);
            }
        } catch (Exception e) {
            cancelDownload(url, id);
        }
        return null;
    }

    public boolean isDownloaded(String url) {
        boolean downloaded = statusStore.getBoolean(url, false);
        return downloaded;
    }
}
