/*
 * Builds an ad-server query for a slot, fetches and parses the JSON reply on the HttpUtils worker,
 * then moves to the main thread to route it. Subclasses set adType and adSizes before loadAd,
 * override handleResponse, onRichMediaResponse and resetState, and call reportImpression and
 * reportClick with the video part of a parsed ad, which is matched back to its ad in the stored
 * response. destroy sets a flag that makes any later main-thread dispatch a no-op and drops the
 * listener, so a reply that arrives after destroy is discarded.
 */
package com.dorlelor.adsdk.action;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.constant.ServerUrls;
import com.dorlelor.adsdk.listener.BaseAdListener;
import com.dorlelor.adsdk.model.AdResponse;
import com.dorlelor.adsdk.report.AppReporter;
import com.dorlelor.adsdk.report.ErrorReporter;
import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.BrowserHelper;
import com.dorlelor.adsdk.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the SDK's ad server for a slot's ads and hands the parsed response to the renderer on the
 * main thread: rich-media (MRAID) answers to onRichMediaResponse, the rest to handleResponse.
 */
public abstract class AdHandler<L extends BaseAdListener> {
    private static final String TAG = AdLog.tagOf(AdHandler.class);
    /**
     * Handed to BrowserHelper.open with every landing URL.
     */
    private static final String[] BROWSER_FEATURES = new String[]{"tel", "sms"};

    protected Context context;
    protected L listener;
    /** Ad type sent to the server: 1 native, 2 interstitial, 4 banner. */
    protected int adType = 1;
    protected int[] adSizes;
    /** The ad of the response that is shown; the server puts its best ad first. */
    protected int adIndex = 0;
    protected AdResponse response;
    /** URL of the last ad request, asked again on refresh. */
    protected String request;
    /**
     * Posts results to the main thread, where listeners and views are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by destroy and checked inside the posted runnables, so a late reply is dropped instead
     * of delivered.
     */
    private boolean destroyed;

    protected AdHandler(Context context) {
        this.context = context;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * Requests count ads for the slot.
     */
    public void loadAd(String slot, int count) {
        // Example: slot "home", type 2 and count 1 give AD_URL?slot=home&type=2&count=1&pkg=
        // followed by the encoded package; only slot and package need URI encoding, the other
        // values are numbers.
        String url = ServerUrls.AD_URL + "?slot=" + Uri.encode(slot) + "&type=" + adType
                + "&count=" + count + "&pkg=" + Uri.encode(context.getPackageName());
        // Width and height are added only when at least two sizes are set, and further entries are
        // ignored; {320, 50} adds &w=320&h=50.
        if (adSizes != null && adSizes.length >= 2) {
            url += "&w=" + adSizes[0] + "&h=" + adSizes[1];
        }
        // Kept so that a refresh can repeat the same query.
        request = url;
        requestAd(url);
    }

    protected void requestAd(final String url) {
        // Runs on the caller's thread before the fetch starts, so subclass state is cleared before
        // any reply can arrive.
        resetState();
        HttpUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The download and the parsing both run on the worker; any failure, whether
                    // network, bad JSON or an unreadable entry inside "ads", ends in the catch
                    // below.
                    JSONObject root = new JSONObject(HttpUtils.get(url));
                    final AdResponse parsed = parse(root);
                    JSONObject info = root.optJSONObject("info");
                    // The format is read again from the raw JSON, not from the parsed AdInfo; only
                    // the exact value "mraid" selects the rich-media path.
                    final boolean richMedia = info != null && "mraid".equals(info.optString("format"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatch(parsed, richMedia);
                        }
                    });
                } catch (Exception e) {
                    // Reported on the worker, after which the listener gets a network error even
                    // when the cause was parsing.
                    ErrorReporter.getInstance().report(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                notifyError(AdErrorCode.ERROR_NETWORK.getValue());
                            }
                        }
                    });
                }
            }
        });
    }

    private void dispatch(AdResponse parsed, boolean richMedia) {
        if (destroyed) {
            return;
        }
        // An empty or missing "ads" array is a no-fill, and this check comes before the format, so
        // an mraid reply without ads is also a no-fill.
        if (parsed.getAds().isEmpty()) {
            notifyError(AdErrorCode.ERROR_NO_FILL.getValue());
        } else if (richMedia) {
            onRichMediaResponse(parsed);
        } else {
            handleResponse(parsed);
        }
    }

    protected void handleResponse(AdResponse response) {
        onAdResponse(response);
    }

    protected void onAdResponse(AdResponse response) {
        this.response = response;
    }

    protected void onRichMediaResponse(AdResponse response) {
        this.response = response;
    }

    /**
     * Clears what the last response left before a new request.
     */
    protected void resetState() {
    }

    protected void notifyError(String errorCode) {
        AdLog.logWarn(TAG, "ad error " + errorCode);
        if (listener != null) {
            listener.onAdError(errorCode);
        }
    }

    /**
     * Only the icon record holds tracking URLs, so without it no impression is reported.
     */
    protected void reportImpression(AdResponse.NativeAd.NativeVideoAd adData) {
        AdResponse.NativeAd ad = findAd(adData);
        if (ad != null && ad.getIcon() != null) {
            AppReporter.reportTrackUrls(context, ad.getIcon().getImpressionUrls());
        }
    }

    /**
     * Reports the click, opens the ad's landing page and tells the listener.
     */
    protected void reportClick(AdResponse.NativeAd.NativeVideoAd adData) {
        AdResponse.NativeAd ad = findAd(adData);
        if (ad == null) {
            return;
        }
        // Tracking goes out before the browser opens; an ad without an icon record still opens its
        // page and reaches the listener.
        if (ad.getIcon() != null) {
            AppReporter.reportTrackUrls(context, ad.getIcon().getClickUrls());
        }
        BrowserHelper.open(context, ad.getLandingUrl(), BROWSER_FEATURES);
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    private AdResponse.NativeAd findAd(AdResponse.NativeAd.NativeVideoAd adData) {
        if (response != null) {
            for (AdResponse.NativeAd ad : response.getAds()) {
                // Compared by reference, so adData must be the very object parse created; a copy,
                // such as one rebuilt from a Parcel, finds no ad.
                if (ad.getVideo() == adData) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * The running request is not cancelled; the flag only makes its posted result be ignored.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /**
     * Reads the server's answer: {"token", "info": {"format", "width", "height"}, "ads": [{"id",
     * "priority", "title", "description", "category", "call_to_action", "landing_url", "icon_url",
     * "cover_url", "markup", "width", "height", "impression_urls", "click_urls"}]}.
     */
    private static AdResponse parse(JSONObject root) throws Exception {
        // Each entry becomes a NativeAd whose video part holds the display text and image URLs and
        // whose icon part holds size, markup and tracking URLs; title and description are stored
        // in both.
        List<AdResponse.NativeAd> ads = new ArrayList<>();
        JSONArray items = root.optJSONArray("ads");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // The ad's "markup" is kept in the alt-text slot and its "width" and "height" go on
            // the icon; optString gives "" and optInt gives 0 for missing keys.
            AdResponse.NativeAd.NativeAdImage icon = new AdResponse.NativeAd.NativeAdImage.NativeAdImageBuilder()
                    .setUrl(item.optString("icon_url"))
                    .setWidth(item.optInt("width"))
                    .setHeight(item.optInt("height"))
                    .setAltText(item.optString("markup"))
                    .setImpressionUrls(strings(item.optJSONArray("impression_urls")))
                    .setClickUrls(strings(item.optJSONArray("click_urls")))
                    .build();
            AdResponse.NativeAd.NativeVideoAd data = new AdResponse.NativeAd.NativeVideoAd.NativeVideoAdBuilder()
                    .setTitle(item.optString("title"))
                    .setDescription(item.optString("description"))
                    .setCategory(item.optString("category"))
                    .setCallToAction(item.optString("call_to_action"))
                    .setIconUrl(item.optString("icon_url"))
                    .setCoverImageUrl(item.optString("cover_url"))
                    .build();
            ads.add(new AdResponse.NativeAd.NativeAdBuilder()
                    .setAdId(item.optString("id"))
                    .setPriority(item.optInt("priority"))
                    .setTitle(item.optString("title"))
                    .setDescription(item.optString("description"))
                    .setLandingUrl(item.optString("landing_url"))
                    .setVideo(data)
                    .setIcon(icon)
                    .build());
        }
        // Stays null when the reply has no "info" object.
        AdResponse.AdInfo info = null;
        JSONObject infoJson = root.optJSONObject("info");
        if (infoJson != null) {
            info = new AdResponse.AdInfo.AdInfoBuilder()
                    .setFormat(infoJson.optString("format"))
                    .setWidth(infoJson.optInt("width"))
                    .setHeight(infoJson.optInt("height"))
                    .build();
        }
        return new AdResponse.AdResponseBuilder()
                .setAdInfo(info)
                .setToken(root.optString("token"))
                .setAds(ads)
                .build();
    }

    /**
     * A missing array becomes an empty one, so tracking calls never get null; an entry getString
     * cannot read throws and fails the whole request.
     */
    private static String[] strings(JSONArray array) throws Exception {
        if (array == null) {
            return new String[0];
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.getString(i);
        }
        return result;
    }
}
