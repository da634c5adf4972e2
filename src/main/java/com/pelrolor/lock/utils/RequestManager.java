/*
 * Holds one started Volley queue, built on the first init call. Its disk cache lives in the
 * "volley" folder of the app's cache directory, and it uses a HurlStack network. getInstance
 * returns null until init has run.
 */
package com.pelrolor.lock.utils;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue. LockerApplication creates it at start-up.
 */
public class RequestManager {
    private static RequestManager instance;
    private final RequestQueue requestQueue;

    private RequestManager(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        this.requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Starting the queue launches its cache and network dispatchers, so requests added through
        // getRequestQueue run without another call.
        this.requestQueue.start();
    }

    public static synchronized void init(Context context) {
        // Later init calls keep the first queue and its cache folder.
        if (instance == null) {
            instance = new RequestManager(context);
        }
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }

    /**
     * True when an answer for this GET url is in the queue's disk cache.
     */
    public boolean hasCache(String url) {
        Cache.Entry entry = this.requestQueue.getCache().get(url);
        // Cache age is not checked, so an expired entry that still holds data also counts.
        return entry != null && entry.data != null;
    }

    /**
     * Cancels every request in flight.
     */
    public void cancelAll() {
        this.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matching every request cancels queued and running ones alike.
                return true;
            }
        });
    }
}
