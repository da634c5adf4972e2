/*
 * Drives downloads through the system DownloadManager and turns its query results into listener
 * callbacks. startDownload enqueues a request configured by the subclass and starts a poll loop.
 * ProgressHandler turns message 1001, posted every 2000 ms, into pollActive, which reports the
 * first running download and schedules the next poll. The loop ends when reportActive finds
 * nothing running, reports every row and sets paused. CompleteReceiver is registered by start and
 * removed by onLoadMore or release; it reports each finished download by id. Every query reads
 * columns through the indexes cached in the constructor.
 */
package com.pelrolor.lock.utils.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.ztui.WeakHandler;

/**
 * Base class for downloads through the system DownloadManager. It polls the
 * progress of running downloads every two seconds and reports it to a
 * {@link Listener}.
 */
public abstract class BaseDownloader {
    /**
     * Notification methods
     */
    public interface Listener {
        /**
         * Broadcast a progress report
         */
        void onProgress(String url, int status, int progress, String title);

        /**
         * Broadcast a status update
         */
        void onStatus(int position, int status, int progress);
    }

    /**
     * Read once from an unfiltered query and used by every later query; they stay 0 when no
     * DownloadManager or cursor was available.
     */
    protected int statusColumn, idColumn, uriColumn,
            titleColumn, bytesSoFarColumn, totalSizeColumn;
    /**
     * When true, scheduleNextPoll posts nothing, so the loop stops after the current pass.
     * startDownload and resume clear it; pause and reportActive set it.
     */
    protected boolean paused = false;
    protected Listener listener;
    protected CompleteReceiver receiver;
    protected DownloadManager downloadManager;
    /**
     * Receives this downloader as owner; its handleWeakMessage ignores messages whose owner is
     * null.
     */
    protected ProgressHandler handler = new ProgressHandler(this);
    protected Context context;

    /**
     * The receiver is created here but not registered; start must be called before completion
     * broadcasts arrive.
     */
    public BaseDownloader(final Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new CompleteReceiver();
        cacheColumns();
    }

    public void start() {
        if (receiver != null) {
            receiver.register();
        }
    }

    /**
     * Only unregisters the completion receiver; polling continues until something pauses it.
     */
    public void onLoadMore() {
        if (receiver != null) {
            receiver.unregister();
        }
    }

    /**
     * Clears the listener so later polls report to no one. With the receiver null afterwards,
     * start and onLoadMore do nothing, so a released downloader gets no completion reports.
     */
    public void release() {
        setListener(null);
        if (receiver != null) {
            receiver.unregister();
        }
        receiver = null;
    }

    public abstract void configureRequest(DownloadManager.Request request, String fileName);

    public abstract void onDownloadCancelled(String url, boolean canceled);

    /**
     * Set status listener
     */
    public void setListener(Listener li) {
        listener = li;
    }

    /**
     * Cache the column values, we'll need these for subsequent queries
     */
    private void cacheColumns() {
        if (downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();

            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                statusColumn = cur
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                idColumn = cur.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
                uriColumn = cur
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_URI);
                titleColumn = cur
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE);
                bytesSoFarColumn = cur
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                totalSizeColumn = cur
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                cur.close();
            }
        }
    }

    /**
     * Start a new download job
     */
    public void startDownload(int position, String url, String title) {
        if (downloadManager != null) {
            // parse filename
            String filename = url.substring(url.lastIndexOf("/") + 1);

            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);

            // Set the MIME type from the URL's file extension
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // When the extension is not known, type comes back null and is passed to the request
            // as is.
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            String type = mime.getMimeTypeFromExtension(ext);
            request.setMimeType(type);

            // These are defaults; configureRequest runs afterwards and may override them, as
            // HeadlineDownloader does.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(true);
            // Unless external storage is mounted, nothing is enqueued and no status is reported.
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                try {
                    // A subclass that throws here cancels the download without any report.
                    configureRequest(request, filename);
                } catch (Exception e) {
                    return;
                }
                request.setTitle(title);
                try {
                    // The returned id is not kept; later reports find this download by status, URI
                    // or the completion broadcast's id.
                    downloadManager.enqueue(request);
                } catch (IllegalArgumentException e) {
                    // the system download manager is disabled
                    ImageUtils.handleDownloadManagerDisabled(context);
                    ToastUtils.showToastRes(context, R.string.download_manager_enable);
                    return;
                }

                // toggle running download status
                notifyStatus(position, DownloadManager.STATUS_RUNNING, 1);
                // Clearing paused lets scheduleNextPoll post again, restarting a loop that
                // reportActive had stopped.
                paused = false;
                scheduleNextPoll();
            }
        }
    }

    /**
     * Report all downloads and resume polling
     */
    public void resume() {
        // Reports every row first, so the listener sees current states even when nothing is
        // running, then restarts the loop.
        reportAll();
        paused = false;
        scheduleNextPoll();
    }

    /**
     * Report the running download and schedule the next poll
     */
    public void pollActive() {
        // The order matters: reportActive sets paused when nothing runs, and then scheduleNextPoll
        // posts nothing, which ends the loop.
        reportActive();
        scheduleNextPoll();
    }

    /**
     * Report a completed download as finished
     */
    public void reportDownload(long id) {
        if (downloadManager != null) {
            // setup filter
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);

            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                while (cur.moveToNext()) {
                    String uri = cur.getString(uriColumn);
                    String title = cur.getString(titleColumn);

                    int status = cur.getInt(statusColumn);
                    // Progress is 100 for a successful download and -1 for any other status.
                    notifyProgress(uri, status,
                            status == DownloadManager.STATUS_SUCCESSFUL ? 100 : -1, title);
                }
                cur.close();
            }
        }
    }

    /**
     * Pause polling progress
     */
    public void pause() {
        paused = true;
    }

    /**
     * Report on all our downloads
     */
    public void reportAll() {
        if (downloadManager != null) {
            // setup filter and grab results
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                String uri, title;
                int status, percent;
                long bytesSoFar, totalSize;
                while (cur.moveToNext()) {
                    uri = cur.getString(uriColumn);
                    title = cur.getString(titleColumn);
                    bytesSoFar = cur.getLong(bytesSoFarColumn);
                    totalSize = cur.getLong(totalSizeColumn);
                    status = cur.getInt(statusColumn);

                    // calculate percentage
                    percent = 0;
                    if (totalSize > 0) {
                        // Multiplying before dividing keeps precision: 512 of 2048 bytes gives
                        // 51200 / 2048 = 25. A size that is not above 0 leaves percent at 0.
                        percent = (int) ((bytesSoFar * 100) / totalSize);
                    }

                    // some values need to be overwritten
                    if (status == DownloadManager.STATUS_FAILED
                            || status == DownloadManager.STATUS_PAUSED) {
                        // no progress for failed or paused downloads
                        percent = -1;
                    } else if (status == DownloadManager.STATUS_RUNNING
                            && percent == 0) {
                        // report at least 1% for a running download
                        percent = 1;
                    }

                    // One callback per row, including finished rows.
                    notifyProgress(uri, status, percent, title);
                }
                cur.close();
            }
        }
    }

    /**
     * Report the first running download; when none runs, report all and pause
     */
    synchronized public void reportActive() {
        // only poll active while progress isn't paused
        if (!paused && downloadManager != null) {
            // setup filter and grab results
            DownloadManager.Query query = new DownloadManager.Query();
            // Only running downloads are returned, so paused, pending or finished ones are seen
            // only through reportAll.
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {

                // With nothing running, this reports all rows so final states reach the listener,
                // then pauses. moveToNext then fails on the empty cursor, so nothing more is
                // reported in this pass.
                if (cur.getCount() == 0) {
                    reportAll();
                    pause();
                }

                // Only the first running row is reported; with several running, the others update
                // only through reportAll.
                if (cur.moveToNext()) {
                    String uri = cur.getString(uriColumn);
                    String title = cur.getString(titleColumn);
                    long bytesSoFar = cur.getLong(bytesSoFarColumn);
                    long totalSize = cur.getLong(totalSizeColumn);

                    // calculate percentage
                    int percent = 0;
                    if (totalSize > 0) {
                        percent = (int) ((bytesSoFar * 100) / totalSize);
                    }

                    // report at least 1% for a running download
                    if (percent == 0) {
                        // A running download at 0 of 1000 bytes computes 0 and is reported as 1,
                        // keeping it distinct from the 0 used elsewhere for a pending item.
                        percent = 1;
                    }
                    notifyProgress(uri,
                            DownloadManager.STATUS_RUNNING, percent, title);
                }
                cur.close();
            }
        }
    }

    /**
     * Schedule the next progress poll unless polling is paused
     */
    synchronized public void scheduleNextPoll() {
        if (!paused) {
            // The what code 1001 matches ProgressHandler's case; the delay gives the 2000 ms poll
            // interval.
            handler.sendEmptyMessageDelayed(1001, 2000);
        }
    }

    /**
     * Cancel a download
     */
    public void cancelDownload(String url, final String title) {
        if (downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            // Scans every download and removes only the first row whose URI equals url exactly.
            Cursor cur = downloadManager.query(query);

            if (cur != null) {
                while (cur.moveToNext()) {
                    String uri = cur.getString(uriColumn);
                    if (!TextUtils.isEmpty(uri) && uri.equals(url)) {
                        try {
                            downloadManager.remove(cur.getLong(idColumn));
                            // Calls the subclass hook with canceled false, then reports the item
                            // as pending with progress 0.
                            onDownloadCancelled(url, false);

                            notifyProgress(url, DownloadManager.STATUS_PENDING, 0, title);
                        } catch (Exception e) {
                        }
                        // The loop stops after the first match even when removal threw, because
                        // the exception is swallowed inside the try.
                        break;
                    }
                }
                cur.close();
            }
        }
    }

    /**
     * Broadcast the progress of a download to the listener.
     */
    public void notifyProgress(String url, int status, int progress, String title) {
        if (listener != null) {
            listener.onProgress(url, status, progress, title);
        }
    }

    /**
     * Broadcast a status update to the listener.
     */
    public void notifyStatus(int position, int status, int progress) {
        if (listener != null) {
            listener.onStatus(position, status, progress);
        }
    }

    /**
     * Polls the running download while the owner is alive
     */
    public static class ProgressHandler extends WeakHandler {
        public ProgressHandler(final Object owner) {
            super(owner);
        }

        @Override
        protected void handleWeakMessage(Object owner, Message msg) {
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                // Matches the code posted by scheduleNextPoll.
                case 1001:
                    ((BaseDownloader) owner).pollActive();
                    break;
            }
        }
    }

    /**
     * Reports downloads when the DownloadManager completes them
     */
    class CompleteReceiver extends BroadcastReceiver {
        /**
         * Guards against registering twice and against unregistering a receiver that was never
         * registered, which Context.unregisterReceiver rejects with an IllegalArgumentException.
         */
        private boolean registered = false;

        public CompleteReceiver() {
            super();
        }

        public void register() {
            //don't register twice
            if (!registered) {
                registered = true;
                IntentFilter filt = new IntentFilter();
                filt.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // Registered on the downloader's context, so that context must stay valid until
                // unregister.
                context.registerReceiver(this, filt);
            }
        }

        public void unregister() {
            if (registered) {
                registered = false;
                context.unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 stands for a broadcast without an id; reportDownload still queries with it.
            long id = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID,
                    -1);
            reportDownload(id);
        }
    }
}
