/*
 * Fetches pages of a pattern-style catalogue over HTTP with Volley, parses the JSON "items_data"
 * array into PatternInfo objects and reports the result to one listener as loaded, empty or
 * failed. loadInitial asks for a small first page and loadPage for a ten-item page; both tag their
 * request with TAG so cancelAll and cancel can drop them together. Callbacks go to whatever
 * listener is set when the response arrives, and are dropped if it is null. Each item is also
 * marked by looking up its url as a boolean key in a PreferenceStore.
 */
package com.pelrolor.lock.activity.lockstyle.pattern;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrolor.lock.activity.lockstyle.pattern.model.PatternInfo;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.RequestManager;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.net.HotWordRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatternListLoader {
    private Context context;
    private PreferenceStore cache;
    private RequestQueue requestQueue;
    /**
     * Tag set on every request, so cancelAll(TAG) removes all of them from the queue; any other
     * request in the shared queue carrying the same string would be dropped too.
     */
    private static final String TAG = PatternListLoader.class.getName();
    private PatternListListener listener;

    public interface PatternListListener {
        void onLoaded(List<PatternInfo> list);
        void onFailed();
        void onEmpty();
    }

    public PatternListLoader(Context context) {
        this.context = context;
        cache = new PreferenceStore(context);
        // The queue comes from the RequestManager singleton and is shared, which is why
        // cancellation goes by tag rather than clearing the queue.
        requestQueue = RequestManager.getInstance().getRequestQueue();
    }

    public void setListener(PatternListListener listener) {
        this.listener = listener;
    }

    public void loadPage(int page) {
        requestPage(page);
    }

    public void cancelAll() {
        requestQueue.cancelAll(TAG);
    }

    /**
     * Clearing the listener first means any response still delivered after this call reaches a
     * notify method with a null listener and is ignored.
     */
    public void cancel() {
        setListener(null);
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    private void requestPage(int page) {
        String url = buildPageUrl(page);
        // Method 0 is GET in Volley's Request.Method numbering; success and failure both end in
        // one of the three notify methods.
        HotWordRequest request = new HotWordRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String obj) {
                        parseResponse(obj);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyFailed();
                    }
                }
        );
        request.setTag((Object) TAG);
        requestQueue.add(request);
    }

    /**
     * Uses a plain StringRequest and the fixed page-0, size-3 URL; parsing and error handling are
     * shared with requestPage.
     */
    public void loadInitial() {
        String url = buildDefaultUrl();
        StringRequest request = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String obj) {
                        parseResponse(obj);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyFailed();
                    }
                }
        );
        request.setTag((Object) TAG);
        requestQueue.add(request);
    }

    private void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray items = json.optJSONArray("items_data");
            // A missing or empty items_data array is reported through onEmpty, not onFailed.
            if (items != null && (items == null || items.length() > 0)) {
                List<PatternInfo> patterns = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    int type = item.optInt("type");
                    // Only entries whose type is 2 or lower are kept; for types [1, 3, 5] just the
                    // first becomes a PatternInfo, and if none qualify the result is onEmpty.
                    if (type <= 2) {
                        String name = item.optString("title");
                        String url = item.optString("url");
                        String previewUrl = item.optString("preview");
                        boolean isFree = item.optBoolean("free");
                        String sku = item.optString("sku");
                        boolean showAd = item.optBoolean("is_show_ad");
                        // The url string itself is the preference key; the flag is true only for a
                        // non-empty url stored as true.
                        boolean isValidUrl = !TextUtils.isEmpty(url) && cache.getBoolean(url, false);
                        PatternInfo info = new PatternInfo(name, url, isFree, previewUrl, sku, type, showAd, isValidUrl);
                        patterns.add(info);
                    }
                }
                if (patterns != null && patterns.size() > 0) {
                    notifyLoaded(patterns);
                } else {
                    notifyEmpty();
                }
            } else {
                notifyEmpty();
            }
        } catch (Exception e) {
            notifyFailed();
        }
    }

    /**
     * For page 2 this gives "...pattern?page=2&size=10&device_id=…&campaign=us&version_code=…",
     * where campaign is the locale's country code in lower case, e.g. "US" becomes "us".
     */
    private String buildPageUrl(int page) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://www.content-server.example/v1/pelrolor/mainscreen/pattern");
        buffer.append("?page=").append(page);
        buffer.append("&size=").append(10);
        buffer.append("&device_id=").append(TimeUtils.getDeviceId(context));
        buffer.append("&campaign=").append(context.getResources().getConfiguration().locale.getCountry().toLowerCase());
        buffer.append("&version_code=").append(TimeUtils.getVersionCode(context, "com.pelrolor.lock"));
        return buffer.toString();
    }

    /**
     * Same query as buildPageUrl(0) except that size is 3 instead of 10.
     */
    private String buildDefaultUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://www.content-server.example/v1/pelrolor/mainscreen/pattern");
        buffer.append("?page=").append(0);
        buffer.append("&size=").append(3);
        buffer.append("&device_id=").append(TimeUtils.getDeviceId(context));
        buffer.append("&campaign=").append(context.getResources().getConfiguration().locale.getCountry().toLowerCase());
        buffer.append("&version_code=").append(TimeUtils.getVersionCode(context, "com.pelrolor.lock"));
        return buffer.toString();
    }

    /**
     * All three notify methods do nothing when no listener is set.
     */
    private void notifyLoaded(List<PatternInfo> list) {
        if (listener != null) {
            listener.onLoaded(list);
        }
    }

    private void notifyFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    private void notifyEmpty() {
        if (listener != null) {
            listener.onEmpty();
        }
    }
}
