/*
 * Runs the native-ad waterfall the same way the banner loader does, but without sizes. It builds
 * the adapter for the current source by reflection, posts a 10-second timeout and starts the load.
 * Adapter callbacks cancel the timeout, then either pass the ad data and clicks to the app's
 * listener or fail over to the next source. It also forwards the app's view to the adapter created
 * last.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.report.ErrorReporter;
import com.dorlelor.adsdk.listener.NativeAdListener;
import com.dorlelor.adsdk.model.NativeAdData;
import com.dorlelor.adsdk.util.AdLog;

import java.util.List;
import java.util.Map;

/**
 * 加载原生广告的类
 */
final class NativeAdLoader extends AdLoader implements NativeAdapter.NativeAdListener {
    private static final String TAG = AdLog.tagOf(NativeAdLoader.class);
    private NativeAdListener listener;
    private NativeAdapter nativeAdapter;

    NativeAdLoader(
            Context context,
            List<String> adSources,
            List<Integer> sourceIds,
            Map<String, Map<String, String>> adParams,
            NativeAdListener listener) {
        super(context, adSources, sourceIds, adParams);
        this.listener = listener;
    }

    @Override
    protected void loadCurrentSource() {
        try {
            // Takes the class name from the field after the first '#'; a malformed entry, a
            // missing source id or an unloadable class all land in the catch below.
            String source = adSources.get(sourceIndex).split("#")[1];
            int sourceId = sourceIds.get(sourceIndex);
            AdLog.logWarn(TAG, " start loading " + source);
            nativeAdapter = AdapterFactory.createNativeAdapter(source);
            // The params looked up by source id plus class name go to the adapter as they are,
            // with no size added and even when absent.
            // After 10 seconds without a result, the timeout marks this source as failed and the
            // next one is tried.
            timeoutHandler.postDelayed(timeoutTask, 10 * 1000);
            nativeAdapter.loadNative(context, adParams.get(sourceId + source), this);
        } catch (Exception exception) {
            // The timeout may already be posted if loadNative threw, so it is removed before
            // failing over.
            cancelTimeout();
            onSourceFailed(AdErrorCode.ERROR_CLASS_NOT_FOUND.getValue());
            ErrorReporter.getInstance().report(exception);
        }
    }

    @Override
    protected void onAllSourcesFailed(String errorCode) {
        if (listener != null) {
            listener.onAdError(errorCode);
        }
    }

    public void registerView(View adView) {
        // If no adapter was ever created, the call on null throws and is only reported.
        try {
            nativeAdapter.registerNativeView(adView);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public void release() {
        super.release();
        if (nativeAdapter != null) {
            nativeAdapter.destroy();
        }
    }

    @Override
    public void onAdLoaded(NativeAdData adData) {
        AdLog.logWarn(TAG, " Load Native ad successfully");
        // Stops the timeout so a loaded ad is not later counted as a failure.
        cancelTimeout();
        if (listener != null) {
            listener.onAdLoaded(adData);
        }
    }

    @Override
    public void onAdError(String errorCode) {
        AdLog.logWarn(TAG, "Load Native ad failed :" + errorCode);
        // Cancelling before failing over keeps the old timeout from firing and advancing the index
        // a second time.
        cancelTimeout();
        onSourceFailed(errorCode);
    }

    @Override
    public void onAdClicked() {
        AdLog.logWarn(TAG, "Native ad Clicked ");
        if (listener != null) {
            listener.onAdClicked();
        }
    }

}
