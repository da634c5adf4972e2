/*
 * Runs the banner waterfall for the source at sourceIndex. It creates the adapter by reflection,
 * adds the requested size to that source's params, posts a 10-second timeout and asks the adapter
 * to load. The adapter reports back through the BannerAdListener methods here. Success cancels the
 * timeout and passes the view on, while an error or timeout moves to the next source through
 * onSourceFailed.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.report.ErrorReporter;
import com.dorlelor.adsdk.listener.ViewAdListener;
import com.dorlelor.adsdk.util.AdLog;

import java.util.List;
import java.util.Map;

/**
 * 加载Banner的类
 */
final class BannerAdLoader extends AdLoader implements BannerAdapter.BannerAdListener {

    private static final String TAG = AdLog.tagOf(BannerAdLoader.class);

    private List<int[]> sizes;
    private ViewAdListener listener;
    private BannerAdapter bannerAdapter;

    BannerAdLoader(
            Context context,
            List<String> adSources,
            List<int[]> sizes,
            List<Integer> sourceIds,
            Map<String, Map<String, String>> adParams,
            ViewAdListener listener) {

        super(context, adSources, sourceIds, adParams);
        this.sizes = sizes;
        this.listener = listener;
    }

    @Override
    protected void loadCurrentSource() {
        try {
            // The class name is the field after the first '#' of the source entry; an entry
            // without '#' throws and fails this source.
            String source = adSources.get(sourceIndex).split("#")[1];
            int sourceId = sourceIds.get(sourceIndex);
            int[] size = sizes.get(sourceIndex);
            AdLog.logWarn(TAG, " start loading " + source);
            bannerAdapter = AdapterFactory.createBannerAdapter(source);
            // Params are keyed by the source id followed by the class name, e.g. id 3 and class
            // a.B give "3a.B"; a missing entry makes put throw, which fails this source.
            Map<String, String> params = adParams.get(sourceId + source);
            if (size == null) {
                size = new int[]{0, 0};
            }
            // A size of {320, 50} becomes "320#50", and a missing size becomes "0#0".
            params.put("size", String.valueOf(size[0] + "#" + size[1]));
            timeoutHandler.postDelayed(timeoutTask, 10 * 1000);
            bannerAdapter.loadBanner(context, params, this);
        } catch (Exception e) {
            // Removes the timeout in case it was posted before the throw, so this source is not
            // failed a second time.
            cancelTimeout();
            onSourceFailed(AdErrorCode.ERROR_CLASS_NOT_FOUND.getValue());
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    protected void onAllSourcesFailed(String errorCode) {
        if (listener != null) {
            listener.onAdError(errorCode);
        }
    }

    @Override
    public void onAdLoaded(View banner) {
        AdLog.logWarn(TAG, "Load Banner ads Successfully");
        cancelTimeout();
        if (listener != null) {
            listener.onAdLoaded(banner);
        }
    }

    @Override
    public void onAdError(String errorCode) {
        AdLog.logWarn(TAG, " Load Banner ads error " + errorCode);
        // Cancelling first keeps the pending timeout from failing this source again and skipping
        // the next one.
        cancelTimeout();
        onSourceFailed(errorCode);
    }

    @Override
    public void onAdClicked() {
        AdLog.logWarn(TAG, " Clicked Banner ads");
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void release() {
        super.release();
        if (bannerAdapter != null) {
            AdLog.logWarn(TAG, " Banner ads have been destroyed ");
            bannerAdapter.destroy();
        }
    }
}
