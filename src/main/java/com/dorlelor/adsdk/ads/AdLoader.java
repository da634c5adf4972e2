/*
 * Drives a waterfall over a list of ad sources for one ad slot. Subclasses load the source at
 * sourceIndex and report back. Each failure, including the posted timeoutTask firing, goes through
 * onSourceFailed. That call either loads the next source or, past the end, resets to the first and
 * reports the last error through onAllSourcesFailed. The timeout runnable is posted on
 * timeoutHandler and has to be cancelled whenever a source finishes.
 */
package com.dorlelor.adsdk.ads;

import android.content.Context;
import android.os.Message;

import com.dorlelor.adsdk.constant.AdErrorCode;
import com.dorlelor.adsdk.request.callback.HandlerCallback;
import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.HandlerHelper;

import java.util.List;
import java.util.Map;

abstract class AdLoader implements HandlerCallback {
    private static final String TAG = AdLog.tagOf(AdLoader.class);
    protected Context context;
    /**
     * Used here only to post and remove timeoutTask.
     */
    protected HandlerHelper.WeakHandler timeoutHandler = new HandlerHelper.WeakHandler(this);
    protected List<String> adSources;
    protected List<Integer> sourceIds;
    protected Map<String, Map<String, String>> adParams;
    /**
     * Index shared by adSources, sourceIds and, in the banner loader, sizes, so these lists have
     * to line up entry for entry.
     */
    protected int sourceIndex = 0;

    protected final Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            AdLog.logWarn(TAG, "Load ad TimeOut");
            onSourceFailed(AdErrorCode.ERROR_TIMEOUT.getValue());
        }
    };

    AdLoader(
            Context context,
            List<String> adSources,
            List<Integer> sourceIds,
            Map<String, Map<String, String>> adParams) {
        this.context = context;
        this.adSources = adSources;
        this.sourceIds = sourceIds;
        this.adParams = adParams;
    }

    @Override
    public void handleMessage(Message msg) {
        // no-op
    }

    protected abstract void loadCurrentSource();

    protected abstract void onAllSourcesFailed(String errorCode);

    private boolean hasNoMoreSources() {
        return sourceIndex >= adSources.size();
    }

    /**
     * The current adapter is released, which also cancels its timeout, before the next source
     * loads. With 3 sources, a failure at index 2 moves to 3 and ends in onAllSourcesFailed; the
     * next load then starts again at the first source.
     */
    void onSourceFailed(String errorCode) {
        sourceIndex++;
        if (hasNoMoreSources()) {
            sourceIndex = 0;
            onAllSourcesFailed(errorCode);
        } else {
            release();
            loadCurrentSource();
        }
    }

    /**
     * 取消超时任务
     */
    void cancelTimeout() {
        timeoutHandler.removeCallbacks(timeoutTask);
    }

    public void release() {
        cancelTimeout(); //取消超时任务
    }
}
