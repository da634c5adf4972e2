/*
 * fetchConfig first looks the placement up in the cache and answers a fresh entry at once.
 * Otherwise it builds the query URL and runs the GET and the parse on the HttpUtils pool. It then
 * stores the result with an expiry taken from the server's TTL and delivers it. Success and
 * failure are both posted to mainHandler, so the callback always runs on the main thread.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.constant.ServerUrls;
import com.dorlelor.adsdk.report.ErrorReporter;
import com.dorlelor.adsdk.request.callback.AdResponseCallback;
import com.dorlelor.adsdk.request.response.AdConfigResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches each placement's configuration from the ad server and keeps it for the time-to-live the
 * server gives. Results reach the callback on the main thread.
 */
public final class ConfigManager {
    private static final String TAG = AdLog.tagOf(ConfigManager.class);
    private static ConfigManager instance;

    /**
     * Synchronized because entries are put from pool threads while get runs on the caller's
     * thread. Two misses for the same placement both fetch, and the later put wins.
     */
    private final Map<String, CachedConfig> cache = Collections.synchronizedMap(new HashMap<String, CachedConfig>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ConfigManager() {
    }

    /**
     * Synchronized so that two threads asking at the same time cannot create two instances.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Answers from the cache while the placement's configuration is fresh, otherwise asks the
     * server. A failed request reaches the callback as a network error.
     */
    public void fetchConfig(Context context, final AdResponseCallback callback, final String placement) {
        CachedConfig cached = this.cache.get(placement);
        // elapsedRealtime counts from boot and is unaffected by wall-clock changes, so setting the
        // clock does not stretch or cut a TTL. Expired entries stay in the map until a new fetch
        // overwrites them.
        if (cached != null && SystemClock.elapsedRealtime() < cached.expiresAt) {
            deliver(callback, cached.response);
            return;
        }
        // Uri.encode escapes the placement and package name, so characters such as & or spaces
        // cannot break the query string.
        final String url = ServerUrls.CONFIG_URL + "?placement=" + Uri.encode(placement)
                + "&pkg=" + Uri.encode(context.getPackageName());
        HttpUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdConfigResponse response = AdConfigResponse.parse(HttpUtils.get(url));
                    // Example: ttl 300 gives an expiry 300000 ms after now. A missing ttl parses
                    // as 0, which makes the expiry equal to now, so the next call fetches again.
                    long expiresAt = SystemClock.elapsedRealtime() + response.getTtlSeconds() * 1000L;
                    cache.put(placement, new CachedConfig(response, expiresAt));
                    deliver(callback, response);
                } catch (Exception e) {
                    AdLog.logWarn(TAG, "config of " + placement + " failed");
                    ErrorReporter.getInstance().report(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(AdErrorCode.ERROR_NETWORK.getValue());
                        }
                    });
                }
            }
        });
    }

    /**
     * Cache hits are posted too, so onResponse never runs synchronously inside fetchConfig,
     * whichever path produced the result.
     */
    private void deliver(final AdResponseCallback callback, final AdConfigResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    private static class CachedConfig {
        final AdConfigResponse response;
        final long expiresAt;

        CachedConfig(AdConfigResponse response, long expiresAt) {
            this.response = response;
            this.expiresAt = expiresAt;
        }
    }
}
