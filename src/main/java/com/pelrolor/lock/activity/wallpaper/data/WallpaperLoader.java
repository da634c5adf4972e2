/*
 * Fetches pages of wallpaper entries over HTTP with Volley and turns the JSON into WallpaperInfo
 * lists for a caller's callback. Each load method builds a GET URL, tags the request with this
 * loader's TAG and adds it to the shared queue from RequestManager. Every response goes through
 * parseResponse, which reports onLoaded, onEmpty or onError. Callers set the callback before
 * loading and call release when done, so pending requests are cancelled and late responses have no
 * callback to reach.
 */
package com.pelrolor.lock.activity.wallpaper.data;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrolor.lock.utils.RequestManager;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.net.HotWordRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperLoader {
    // One tag a loader: cancelRequests and release reach only this page's requests.
    private final Object TAG = new Object();
    private Context context;
    private RequestQueue requestQueue;
    private WallpaperLoadCallback callback;
    /**
     * Used only by loadCategoryPage.
     */
    private String category;

    public interface WallpaperLoadCallback {
        void onLoaded(List<WallpaperInfo> items);
        void onEmpty();
        void onError();
    }

    public WallpaperLoader(Context context) {
        this(context, "");
    }

    public WallpaperLoader(Context context, String category) {
        // Keeps the application context so the loader holds no Activity; it is used only to read
        // the device id and campaign for URLs.
        this.context = context.getApplicationContext();
        requestQueue = RequestManager.getInstance().getRequestQueue();
        this.category = category;
    }

    public void setCallback(WallpaperLoadCallback callback) {
        this.callback = callback;
    }

    public void loadCategoryPage(int page) {
        // Method 0 is Volley's GET; page goes straight into the query, so page numbering follows
        // the server's convention.
        HotWordRequest request = new HotWordRequest(0, buildCategoryUrl(page, category),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyError();
                    }
                });
        request.setTag((Object) TAG);
        requestQueue.add(request);
    }

    public void loadVipPage(int page) {
        // Works the same way as category loading, but uses the vip URL, which takes no category.
        HotWordRequest request = new HotWordRequest(0, buildVipUrl(page),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyError();
                    }
                });
        request.setTag((Object) TAG);
        requestQueue.add(request);
    }

    public void loadShufflePage() {
        // Uses a plain StringRequest rather than HotWordRequest; the URL has no page, so repeated
        // calls request the same URL with size 10.
        StringRequest request = new StringRequest(0, buildShuffleUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyError();
                    }
                });
        request.setTag((Object) TAG);
        requestQueue.add(request);
    }

    public void loadFeaturedPage() {
        // Always requests page 1 with size 3 from the same endpoint as category pages, but without
        // a category parameter.
        StringRequest request = new StringRequest(0, buildFeaturedUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyError();
                    }
                });
        request.setTag((Object) TAG);
        requestQueue.add(request);
    }

    private void parseResponse(String response) {
        try {
            JSONObject dataFromJson = new JSONObject(response);
            // optJSONArray returns null when "results" is missing or is not an array, so that case
            // is reported as empty rather than as an error.
            JSONArray array = dataFromJson.optJSONArray("results");
            // Only a non-null, non-empty array yields items; for example, {"results":[]} and {}
            // both go to onEmpty.
            if (array != null && (array == null || array.length() > 0)) {
                List<WallpaperInfo> list = new ArrayList<WallpaperInfo>();
                for (int i = 0; i < array.length(); i++) {
                    WallpaperInfo info = new WallpaperInfo();
                    JSONObject json = array.getJSONObject(i);
                    // optString and optInt fill missing keys with "" and 0, so a partial entry
                    // still becomes an item; rank, vip and isNew are not set here and keep their
                    // defaults.
                    info.title = json.optString("title");
                    info.download = json.optInt("download");
                    info.label = json.optString("label");
                    info.imageUrl = json.optString("image_url");
                    info.downloadRecordUrl = json.optString("download_record_url");
                    info.clickRecordUrl = json.optString("click_record_url");
                    info.category = json.optString("category");
                    list.add(info);
                }
                notifyLoaded(list);
            } else {
                notifyEmpty();
            }
        } catch (Exception e) {
            notifyError();
        }
    }

    public void cancelRequests() {
        // Cancels only requests tagged with this loader's TAG; the callback stays set, so new
        // loads still report.
        requestQueue.cancelAll(TAG);
    }

    private String buildCategoryUrl(int page, String category) {
        // The category is appended without URL encoding, so it must already be safe for a query
        // string.
        return new StringBuffer()
                .append("https://www.lockscreen-api.example/v1/pelrolor/wallpaper/images?")
                .append("page=").append(page)
                .append("&size=").append(21)
                .append("&category=").append(category)
                .append("&device_id=").append(TimeUtils.getDeviceId(context))
                .append("&campaign=").append(TimeUtils.getCampaign(context))
                .append("&version_code=114")
                .toString();
    }

    private String buildVipUrl(int page) {
        return new StringBuffer()
                .append("https://www.lockscreen-api.example/v1/pelrolor/vip/wallpaper/images?")
                .append("page=").append(page)
                .append("&size=").append(21)
                .append("&device_id=").append(TimeUtils.getDeviceId(context))
                .append("&campaign=").append(TimeUtils.getCampaign(context))
                .append("&version_code=114")
                .toString();
    }

    private String buildShuffleUrl() {
        return new StringBuffer()
                .append("https://www.lockscreen-api.example/v1/pelrolor/shuffle/wallpaper/images?")
                .append("size=").append(10)
                .append("&device_id=").append(TimeUtils.getDeviceId(context))
                .append("&campaign=").append(TimeUtils.getCampaign(context))
                .append("&version_code=114")
                .toString();
    }

    private String buildFeaturedUrl() {
        return new StringBuffer()
                .append("https://www.lockscreen-api.example/v1/pelrolor/wallpaper/images?")
                .append("page=").append(1)
                .append("&size=").append(3)
                .append("&device_id=").append(TimeUtils.getDeviceId(context))
                .append("&campaign=").append(TimeUtils.getCampaign(context))
                .append("&version_code=114")
                .toString();
    }

    private void notifyLoaded(List<WallpaperInfo> items) {
        // Each notify method skips silently when no callback is set, so responses that arrive
        // after release are dropped.
        if (callback != null) {
            callback.onLoaded(items);
        }
    }

    private void notifyEmpty() {
        if (callback != null) {
            callback.onEmpty();
        }
    }

    private void notifyError() {
        if (callback != null) {
            callback.onError();
        }
    }

    public void release() {
        // Clearing the callback drops any response Volley still delivers, and cancelAll then stops
        // the pending requests that carry this TAG.
        setCallback(null);

        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }
}
