/*
 * Tests the APK download service against Robolectric's DownloadManager. startDownload starts the
 * service with a URL extra and returns the id of the request it queued. Each test then plays the
 * system's part: it writes a file to the request's destination, sets the request status and
 * broadcasts ACTION_DOWNLOAD_COMPLETE with that id. A successful download must start an
 * ACTION_VIEW activity for the package-archive type pointing at the written file; a failed one
 * must start no activity at all.
 */
package com.pelrolor.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ApkDownLoadServiceTest {
    /**
     * The first test reads this URL itself, from the stub server started in startDownload, and
     * expects a zip archive with a package.txt entry.
     */
    private final String url = "http://www.content-server.example/v1/pelrolor/apk/pelrolor-lock-2.apk";

    @Test
    public void theDownloadedApkIsHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long id = startDownload(app, url);

        // the system's part: the download manager fetches the file and announces the finished download
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Exactly one request must be queued, so the id taken from the first query row in
        // startDownload is this request.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        assertEquals(url, shadowRequest.getUri().toString());
        // The destination is chosen by the service; the installer intent must later point at this
        // same path.
        File target = new File(shadowRequest.getDestination().getPath());
        // The destination's parent directories are created before writing in case they do not
        // exist yet.
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks and stops when read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // The status is set before the broadcast so that it is already in place when the broadcast
        // is handled.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer path must equal both ImageUtils.getApkPath for this URL and the written
        // file, which ties the service's destination to getApkPath.
        assertEquals(ImageUtils.getApkPath(app, url), installer.getData().getPath());
        assertEquals(target.getAbsolutePath(), installer.getData().getPath());
        try (ZipFile apk = new ZipFile(target)) {
            // Opening the file as a zip and finding package.txt shows the complete archive reached
            // the destination.
            assertTrue(apk.getEntry("package.txt") != null);
        }
    }

    @Test
    public void aFailedDownloadIsNotHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long id = startDownload(app, url);

        // the download breaks off after its first bytes, and the system announces it as ended
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(shadowOf(manager).getRequest(id));
        File target = new File(shadowRequest.getDestination().getPath());
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            // Only the four-byte ZIP local-file signature is written, so the file begins like an
            // archive but is cut short.
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        // The broadcast matches the success case, and a file exists at the destination; only the
        // FAILED status differs, so the service has to check the status.
        shadowRequest.setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // Null means no activity was started, so no installer was opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * With the content server up and storage mounted, starts the service on url and returns the id
     * of the download it queues.
     */
    private static long startDownload(Application app, String url) {
        // The stub server is started and external storage is reported as mounted before the
        // service is created.
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The URL travels in the EXTRA_URL extra; create and startCommand run onCreate and then
        // onStartCommand with startId 1.
        Robolectric.buildService(ApkDownLoadService.class, new Intent(app, ApkDownLoadService.class).putExtra("EXTRA_URL", url))
                .create().startCommand(0, 1);
        // A query with no filter lists every queued download; the id of the first row is returned
        // and the cursor is closed.
        Cursor queued = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        queued.close();
        return id;
    }
}
