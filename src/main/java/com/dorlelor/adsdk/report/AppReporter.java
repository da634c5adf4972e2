/*
 * Sends an impression's or click's tracking URLs as fire-and-forget GET requests on the HttpUtils
 * thread pool.
 */
package com.dorlelor.adsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.HttpUtils;

/**
 * Fires impression and click tracking URLs.
 */
public final class AppReporter {
    private static final String TAG = AdLog.tagOf(AppReporter.class);

    private AppReporter() {
    }

    /**
     * Requests each URL once in the background; failures are logged and dropped.
     */
    public static void reportTrackUrls(Context context, String[] urls) {
        // A null array sends nothing, and null or empty entries are skipped one by one.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Each URL gets its own task, so a slow tracker does not hold up the others. A failure
            // is only logged as a warning with its URL and is not retried.
            HttpUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtils.get(url);
                    } catch (Exception e) {
                        AdLog.logWarn(TAG, "track failed: " + url + " " + e);
                    }
                }
            });
        }
    }
}
