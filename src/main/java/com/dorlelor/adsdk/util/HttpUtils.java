/*
 * execute hands tasks to one shared thread pool. get performs a blocking GET with 8-second connect
 * and read timeouts and returns the body decoded as UTF-8. Callers run get inside an execute task
 * so that it stays off the main thread.
 */
package com.dorlelor.adsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP GETs for the ad server and trackers, run off the main thread.
 */
public final class HttpUtils {
    private static final int TIMEOUT_MS = 8000;
    /**
     * A cached pool makes a new thread whenever none is idle and reuses idle ones, so bursts of
     * tracking requests run side by side rather than queueing.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private HttpUtils() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * The body of a 2xx answer; any other answer throws.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            // Only 200 to 299 passes, checked before any body is read. For example, 204 returns an
            // empty string, while a 304 or 404 throws with the code and URL in the message.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the stream in 4 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
