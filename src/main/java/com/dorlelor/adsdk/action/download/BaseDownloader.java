/*
 * Wraps the system DownloadManager to start, poll and cancel downloads, and relays their progress
 * to a DownloadListener. startDownload enqueues a request shaped by the subclass's
 * configureRequest, reports a running state and starts a check every two seconds through a weak
 * handler. Each check reports the first running download and posts the next check. When nothing is
 * running, every download is reported once and polling pauses until the next start. Cursor column
 * positions are read once at construction and reused by every later query.
 */
package com.dorlelor.adsdk.action.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.MimeTypeMap;

import com.dorlelor.adsdk.report.ErrorReporter;
import com.dorlelor.adsdk.internal.callback.DownloadListener;
import com.dorlelor.adsdk.request.callback.HandlerCallback;
import com.dorlelor.adsdk.receiver.DownloadCompleteReceiver;
import com.dorlelor.adsdk.util.FileUtils;
import com.dorlelor.adsdk.util.HandlerHelper;

public abstract class BaseDownloader implements HandlerCallback {
    /**
     * Message code for the periodic progress check.
     */
    private static final int MSG_CHECK = 1001;

    /**
     * Null when the service is unavailable; every operation then does nothing, returning false
     * where it returns a value.
     */
    private DownloadManager downloadManager;
    protected Context context;
    private DownloadListener listener;
    /**
     * Handler built around this callback; scheduleCheck posts MSG_CHECK to it.
     */
    private HandlerHelper.WeakHandler handler;
    private DownloadCompleteReceiver tracker;

    /**
     * Column positions cached by loadColumnIndices; they stay 0 if the first query returns no
     * cursor.
     */
    private int bytesSoFarColumn;
    private int totalSizeColumn;
    private int statusColumn;
    private int uriColumn;
    private int titleColumn;
    private int idColumn;

    /**
     * When true, checks stop rescheduling and reportActiveDownload returns early; startDownload
     * resets it.
     */
    private boolean paused = false;

    /**
     * Sets listener to listen the download result
     * @param listener {@link DownloadListener}
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only downloaders in this package can extend it.
     */
    BaseDownloader(Context context) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        tracker = new DownloadCompleteReceiver();
        handler = new HandlerHelper.WeakHandler(this);
        // Column indices must be loaded before any query method reads rows.
        loadColumnIndices();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Other message codes are ignored.
            case MSG_CHECK:
                checkProgress();
                break;
        }
    }

    /**
     * Called for a download that has ended; false when it was removed
     * @param url The download's url
     * @param isSuccess It means succeed or not
     */
    public abstract void onDownloadFinished(String url, boolean isSuccess);

    /**
     * Configures download request
     * @param request the {@link DownloadManager.Request} which contains download info
     * @param operateId name used for the download's destination
     */
    public abstract void configureRequest(DownloadManager.Request request, String operateId);

    /**
     * Releases the resources
     */
    public void release() {
        // Later reports are dropped since the listener is null.
        setListener(null);
        tracker = null;
    }

    /**
     * Loads the column indices
     */
    private void loadColumnIndices() {
        if(downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cursor = downloadManager.query(query);
            if(cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent,
                // which would fail construction.
                statusColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                idColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
                uriColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI);
                titleColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE);
                bytesSoFarColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                totalSizeColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                cursor.close();
            }
        }
    }

    /**
     * Starts a download
     * @param id id reported with the download state
     * @param url Download url
     * @param title Download title
     * @param operateId name passed to {@link #configureRequest}
     * @return it means whether the download is started or not
     */
    public boolean startDownload(
            int id,
            String url,
            String title,
            String operateId
    ) {
        boolean isSuccess = false;
        if (downloadManager != null) {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request;
            try {
                // The Request constructor rejects URIs that are not http or https with
                // IllegalArgumentException, which is returned as false.
                request = new DownloadManager.Request(uri);
            } catch (IllegalArgumentException e) {
                return false;
            }
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI); // 设置下载网络类型
            request.setAllowedOverRoaming(false); // 禁止在漫游网络下下载
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The mime type follows the URL's file extension; an unknown extension gives null.
            String mimeType = mimeTypeMap.getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(mimeType);
            // These are defaults: configureRequest runs afterwards and can replace them, as
            // ApkDownloader does.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(true);
            // Without mounted external storage, or if configureRequest throws, nothing is
            // enqueued.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    configureRequest(request, operateId);
                }catch (Exception e){
                    return false;
                }
            } else {
                return false;
            }
            // The title is set after configureRequest, so it replaces any title the subclass sets.
            request.setTitle(title);
            try {
                downloadManager.enqueue(request);
            } catch (IllegalArgumentException e) {
                FileUtils.handleEnqueueFailure(context);
                return false;
            }
            // The caller's id is reported with progress 1 to mark the start; it is not kept for
            // later reports.
            notifyState(id, DownloadManager.STATUS_RUNNING, 1);
            // Clearing paused lets scheduleCheck post the first check.
            paused = false;
            scheduleCheck();
            isSuccess = true;
        }
        return isSuccess;
    }

    private void checkProgress() {
        // Reports first, then posts the next check; after a pause the post is skipped, which ends
        // the loop.
        reportActiveDownload();
        scheduleCheck();
    }

    /**
     * Reports the download with the given id as successful
     * @param id download id
     */
    public void reportStatusById(long id) {
        if(downloadManager == null) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        // Every row with this id is reported as successful at 100, whatever status DownloadManager
        // holds for it.
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        if(cursor != null) {
            while (cursor.moveToNext()) {
                String url = cursor.getString(uriColumn);
                String title = cursor.getString(titleColumn);
                notifyStatus(
                        url,
                        DownloadManager.STATUS_SUCCESSFUL,
                        100,
                        title);
            }
            cursor.close();
        }
    }

    /**
     * Stops download check
     */
    public void pause() {
        paused = true;
    }

    /**
     * Reports all the downloads
     */
    private void reportAllDownloads() {
        if(downloadManager == null) {
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = downloadManager.query(query);
        if(cursor != null) {
            while (cursor.moveToNext()) {
                String url = cursor.getString(uriColumn);
                String title = cursor.getString(titleColumn);
                long bytesSoFar = cursor.getLong(bytesSoFarColumn);
                long totalSize = cursor.getLong(totalSizeColumn);

                int progress = 0;
                if (totalSize > 0) {
                    // For example, 2,500,000 of 10,000,000 bytes gives 25. A total of 0 or an
                    // unknown total leaves progress at 0.
                    progress = (int) ((bytesSoFar * 100) / totalSize);
                }
                int state = cursor.getInt(statusColumn);

                // Failed or paused downloads report -1; a running one still at 0 reports 1 so it
                // shows as started.
                if (state == DownloadManager.STATUS_FAILED
                        || state == DownloadManager.STATUS_PAUSED) {
                    progress = -1;
                } else if (state == DownloadManager.STATUS_RUNNING && progress == 0) {
                    progress = 1;
                }

                notifyStatus(url, state, progress, title);
            }
            cursor.close();
        }
    }

    private synchronized void reportActiveDownload() {
        // A paused downloader or missing service skips the query, so a check already pending does
        // nothing.
        if (paused || downloadManager == null) {
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            // With nothing running, every download's final state is reported once and polling
            // stops until the next start.
            if (cursor.getCount() == 0) {
                reportAllDownloads();
                pause();
            }
            // Only the first running row is reported per check; for example 3,000,000 of
            // 12,000,000 bytes gives 25.
            if (cursor.moveToNext()) {
                String url = cursor.getString(uriColumn);
                String title = cursor.getString(titleColumn);
                long bytesSoFar = cursor.getLong(bytesSoFarColumn);
                long totalSize = cursor.getLong(totalSizeColumn);

                int progress = 0;
                if (totalSize > 0) {
                    progress = (int) ((bytesSoFar * 100) / totalSize);
                }

                // A zero result, including one from an unknown total, is sent as 1.
                if (progress == 0) {
                    notifyStatus(url, DownloadManager.STATUS_RUNNING, 1, title);
                } else {
                    notifyStatus(url, DownloadManager.STATUS_RUNNING, progress, title);
                }
            }
            cursor.close();
        }
    }

    public synchronized void scheduleCheck() {
        if (!paused) {
            // Posts one check two seconds ahead; nothing is posted while paused.
            handler.sendEmptyMessageDelayed(MSG_CHECK, 2 * DateUtils.SECOND_IN_MILLIS);
        }
    }

    /**
     * Cancels a download
     * @param url download url
     * @param title download title
     * @return true when the download was removed
     */
    public boolean cancelDownload(String url, String title) {
        boolean isCanceled = false;
        if(downloadManager == null) {
            return false;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = downloadManager.query(query);
        if(cursor != null) {
            // Stops at the first row whose URI equals url; later rows with the same URI are left.
            while (cursor.moveToNext()) {
                String tempUrl = cursor.getString(uriColumn);
                if (!TextUtils.isEmpty(tempUrl) && tempUrl.equals(url)) {
                    try {
                        long id = cursor.getLong(idColumn);
                        // After removal the subclass is told of an unsuccessful end, and the
                        // listener gets pending with 0 progress.
                        downloadManager.remove(id);
                        onDownloadFinished(url, false);
                        notifyStatus(url, DownloadManager.STATUS_PENDING, 0, title);
                        isCanceled = true;
                    } catch (Exception e) {
                        // A failure is sent to ErrorReporter; the loop still stops and false is
                        // returned.
                        ErrorReporter.getInstance().report(e);
                    }
                    break;
                }
            }
            cursor.close();
        }
        return isCanceled;
    }

    private void notifyStatus(
            String url,
            int status,
            int progress,
            String title) {
        // Reports are dropped when no listener is set, such as after release.
        if (listener != null) {
            listener.onDownloadStatus(url,
                    status,
                    progress,
                    title);
        }
    }

    private void notifyState(
            int id,
            int status,
            int progress) {
        if (listener != null) {
            listener.onDownloadState(id, status, progress);
        }
    }
}
