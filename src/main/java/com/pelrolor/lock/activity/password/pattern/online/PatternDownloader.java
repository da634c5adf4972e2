/*
 * Extends a base downloader to save zipped patterns in the app's external Downloads folder, then
 * unpack each one and register it as a local pattern row. downloadPattern does the install: it
 * finds the downloaded file by its URL, unzips it into the pattern directory, inserts a row
 * through PatternDao and reads the row's id back by its order. The preference store holds state
 * shared across calls: one installed flag per URL, and a PATTERN_SIZE counter that gives each new
 * pattern its order.
 */
package com.pelrolor.lock.activity.password.pattern.online;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pelrolor.lock.activity.password.pattern.storage.LocalPatternItem;
import com.pelrolor.lock.activity.password.pattern.storage.PatternDao;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ZipUtils;
import com.pelrolor.lock.utils.download.BaseDownloader;

public class PatternDownloader extends BaseDownloader {
    /**
     * When true, start() also calls resume() and onLoadMore() also calls pause(); when false, both
     * only run the base class behaviour.
     */
    private boolean autoStart;
    /**
     * The keys are the download URLs themselves, plus "PATTERN_SIZE", which holds the order the
     * next installed pattern will get.
     */
    private PreferenceStore settings;
    private PatternDao dao;

    public PatternDownloader(Context context, boolean autoStart) {
        super(context);
        this.autoStart = autoStart;
        settings = new PreferenceStore(context);
        dao = new PatternDao(this.context);
    }

    @Override public void start() {
        super.start();
        if (autoStart) {
            resume();
        }
    }

    @Override public void onLoadMore() {
        super.onLoadMore();
        if (autoStart) {
            pause();
        }
    }

    @Override public void release() {
        super.release();
    }

    @Override public void configureRequest(DownloadManager.Request request, String fileName) {
        // Files go to the app-specific external Downloads folder under fileName.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
    }

    /**
     * Writes the flag under the same URL key that downloadPattern checks, so storing true makes
     * later downloadPattern calls for this URL return null straight away.
     */
    @Override public void onDownloadCancelled(String url, boolean installed) {
        settings.putBoolean(url, installed);
    }

    public LocalPatternItem downloadPattern(String url, String title) {
        try {
            // A URL already flagged as installed skips all the work and returns null without
            // calling cancelDownload.
            if (!settings.getBoolean(url, false)) {
                String file = ImageUtils.getDownloadFilePath(context, url);
                String patternFile = ZipUtils.unzipFile(file, ImageUtils.getPatternDir(context));
                if (!TextUtils.isEmpty(patternFile)) {
                    // The counter starts at 4 when unset, so the first install gets order 4 and
                    // leaves the counter at 5, and the next install gets 5.
                    int patternSize = settings.getInt("PATTERN_SIZE", 4);
                    LocalPatternItem item = new LocalPatternItem();
                    item.resourceType = 1002;
                    item.title = title;
                    item.filePath = patternFile;
                    item.downloadUrl = url;
                    item.openState = 1;
                    item.order = patternSize;

                    if (dao.insert(dao.toValues(item)) != 0) {
                        // The id comes from a lookup by order, and the flag and counter advance
                        // only after that lookup finds a row.
                        long previewImgId = dao.findIdByOrder(patternSize);
                        if (previewImgId != -1) {
                            item.id = previewImgId;
                            settings.putBoolean(url, true);
                            settings.putInt("PATTERN_SIZE", patternSize + 1);
                            return item;
                        } else {
                            dao.deleteByFilePath(item);
                        }
                    }
                }

                // Reached when unzipping gives no file, when the insert returns 0, or when the
                // lookup fails and the new row has been deleted.
                cancelDownload(url, title);
            }
        } catch (Exception e) {
            cancelDownload(url, title);
        }
        return null;
    }
}
