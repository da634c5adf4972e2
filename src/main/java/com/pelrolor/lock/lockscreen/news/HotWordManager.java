/*
 * Fetches a hot-word card from a remote endpoint through the shared Volley request queue and
 * parses the JSON into a HotWordHolder. On success the holder is published to
 * LockerApplication.newsManager. Either way, both optional listeners get a status code: 200 for
 * success, 403 for an empty or unusable body, and 404 for a request error. Callers take the
 * singleton, set listeners, then call loadHotWords; release clears the listeners and cancels any
 * pending fetch. pickRandom and allReady work on the SparseArray a fetch builds, and reportSearch
 * posts analytics for a tapped hot word.
 */
package com.pelrolor.lock.lockscreen.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.utils.RequestManager;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.net.HotWordRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotWordManager {

    private static final String TAG = HotWordManager.class.getCanonicalName();
    /**
     * Held in a volatile field so the double-checked creation in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile HotWordManager instance;
    /**
     * Only one listener of each kind is held; each setter replaces the previous one, and release
     * sets both to null.
     */
    private ResultListener resultListener;
    private StatusListener statusListener;


    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public static HotWordManager getInstance() {
        if (instance == null) {
            synchronized (HotWordManager.class) {
                if (instance == null) {
                    instance = new HotWordManager();
                }
            }
        }
        return instance;
    }

    public void loadHotWords(Context context) {
        fetchHotWords(context);
    }

    private void fetchHotWords(Context context) {

        // The request is queued and answered later through the listeners below; nothing is
        // returned to the caller.
        String url = buildHotWordUrl(context);
        HotWordRequest request = new HotWordRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A null or empty body skips parsing and reports 403.
                        if (!TextUtils.isEmpty(response)) {

                            HotWordHolder hotWordHolder = null;
                            JSONObject json = null;
                            SparseArray<HotWordItem> hotWordInfo = null;

                            try {

                                json = new JSONObject(response);

                                hotWordHolder = new HotWordHolder();

                                // Without an items_data array hotWordInfo stays null, so the
                                // result below is 403 even when card_title is present.
                                if (json.has("items_data")) {

                                    hotWordInfo = new SparseArray<>();
                                    JSONArray hotWordJson = json.getJSONArray("items_data");

                                    // Entries are keyed by their array index, so the SparseArray
                                    // holds keys 0 to n-1 with no gaps; pickRandom and allReady
                                    // look entries up by those keys.
                                    for (int idx = 0; idx < hotWordJson.length(); idx++) {

                                        JSONObject hotWord = (JSONObject) hotWordJson.get(idx);
                                        HotWordItem item = new HotWordItem();
                                        item.setKeyword(hotWord.optString("keyword"));
                                        item.setImageUrl(hotWord.optString("img"));
                                        // ready is true only when the entry has a non-empty img
                                        // value; allReady reads this flag.
                                        if (TextUtils.isEmpty(hotWord.optString("img"))) {
                                            item.setReady(false);
                                        } else {
                                            item.setReady(true);
                                        }
                                        item.setEnabled(hotWord.optBoolean("isNew"));
                                        item.setPosition(hotWord.optInt("color"));
                                        item.setTitle(hotWord.optString("title"));
                                        item.setLoaded(hotWord.optBoolean("isHot"));
                                        item.setLink(hotWord.optString("url"));
                                        item.setLinkType(hotWord.optString("type"));
                                        hotWordInfo.append(idx, item);
                                    }

                                    hotWordHolder.setHotWords(hotWordInfo);

                                }

                                if(json.has("card_title")){
                                    hotWordHolder.setKeyword(json.optString("card_title"));
                                }

                            } catch (Exception e) {
                                // Any parse failure, including an array element that is not an
                                // object, discards the partial list so the result becomes 403.
                                hotWordInfo = null;
                            }

                            // 200 needs a parsed object and at least one entry; an items_data
                            // array that is present but empty still yields 403.
                            if (json != null && hotWordInfo != null && hotWordInfo.size() > 0) {
                                dispatchResult(200, hotWordHolder);
                            } else {
                                dispatchResult(403, null);
                            }

                        } else {
                            dispatchResult(403, null);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors delivered by Volley report 404, so listeners can tell them apart from a
                // bad or empty body, which reports 403.
                dispatchResult(404, null);
            }
        });
        // The tag lets release cancel this fetch; reportSearch requests carry no tag and are not
        // cancelled by it.
        request.setTag((Object) TAG);
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    private String buildHotWordUrl(Context context) {
        String bpackage = "com.pelrolor.lock";
        int version = TimeUtils.getVersionCode(context, bpackage);
        // Example: a device locale whose country is US gives campaign=us; page and size are fixed
        // at 1 and 50.
        String country = context.getResources().getConfiguration().locale.getCountry().toLowerCase();
        return new StringBuffer()
                .append("http://api1.newsapi.example/v1/pelrolor/card/hotwords")
                .append("?page=")
                .append(1)
                .append("&size=")
                .append(50)
                .append("&campaign=")
                .append(country)
                .append("&version_code=")
                .append(version)
                .toString();
    }

    /**
     * Only a 200 result replaces LockerApplication.newsManager, so a failed fetch leaves the
     * previous holder in place; the result listener is called before the status listener.
     */
    private void dispatchResult(int status, HotWordHolder hotWordItem) {
        if (status == 200) {
            LockerApplication.newsManager = hotWordItem;
        }
        if (resultListener != null) {
            resultListener.onResult(status);
        }
        if (statusListener != null) {
            statusListener.onStatus(status);
        }
    }

    /**
     * Clears both listeners and cancels queued or running fetches tagged with TAG, so no fetch
     * callback reaches a caller that has gone away.
     */
    public void release() {
        this.setResultListener(null);
        this.setStatusListener(null);
        RequestManager.getInstance().getRequestQueue().cancelAll(TAG);
    }

    // picks 10 distinct entries at random
    public SparseArray<HotWordItem> pickRandom(SparseArray<HotWordItem> hotWords) {
        if (hotWords == null) {
            return null;
        }
        int totalCount = hotWords.size();
        // Takes at most 10; with 4 entries all 4 come back in random order, and an empty array
        // gives an empty result.
        int realCount = Math.min(10, totalCount);
        SparseArray<HotWordItem> result = new SparseArray<HotWordItem>();
        // flag marks indices already taken; the while loop redraws until an unused index comes up,
        // which ends because realCount never exceeds totalCount.
        boolean[] flag = new boolean[totalCount];
        for (int i = 0; i < realCount; i++) {
            Random random = new Random();
            int random_number = random.nextInt(totalCount);
            while (flag[random_number]) {
                random_number = random.nextInt(totalCount);
            }
            flag[random_number] = true;
            // get looks up by key, which matches the index here because fetch keys entries 0 to
            // n-1.
            HotWordItem item = hotWords.get(random_number);
            // The result is re-keyed 0 to realCount-1 in the order picked.
            result.append(i, item);
        }
        return result;
    }

    public boolean allReady(SparseArray<HotWordItem> hotWordItems) {

        boolean result = true;
        // Checks keys 0 through 8, nine entries; a missing key or an entry without an image makes
        // the answer false. hotWordItems must not be null.
        for (int idx = 0; idx < 9; idx++) {
            HotWordItem item = hotWordItems.get(idx);
            if (item == null || !item.isReady()) {
                result = false;
                break;
            }
        }
        return result;
    }

    public void reportSearch(String contentTitle, String hotWordTitle, String hotWordImage) {
        try {
            // Method 1 is Volley's POST; the response and any error are ignored, and the
            // surrounding catch drops exceptions thrown while building or queuing the request.
            StringRequest request = new StringRequest(1, "http://api1.newsapi.example/analytics/search/hotword",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // getParams supplies the form-encoded POST body; image is sent only when it is
                    // non-empty.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", contentTitle);
                    params.put("keyword", hotWordTitle);

                    if(!TextUtils.isEmpty(hotWordImage))
                        params.put("image", hotWordImage);

                    params.put("product", "example_product");
                    return params;
                }
            };

            RequestManager.getInstance().getRequestQueue().add(request);

        } catch (Exception e) {
        }
    }

    public interface ResultListener {
        void onResult(int resultCode);
    }

    public interface StatusListener {
        void onStatus(int status);
    }
}
