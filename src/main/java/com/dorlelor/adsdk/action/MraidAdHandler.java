package com.dorlelor.adsdk.action;

import android.content.Context;

import com.dorlelor.adsdk.internal.callback.ClickListener;
import com.dorlelor.adsdk.listener.BaseAdListener;
import com.dorlelor.adsdk.model.AdResponse;
import com.dorlelor.adsdk.mraid.MraidView;
import com.dorlelor.adsdk.report.AppReporter;

/**
 * Base of renderers whose ads may come as rich-media markup shown in an {@link MraidView}.
 */
public abstract class MraidAdHandler<L extends BaseAdListener> extends AdHandler<L>
        implements MraidView.MraidViewListener, ClickListener {
    protected MraidView mraidView;
    protected AdResponse.NativeAd.NativeAdImage adImage;

    protected MraidAdHandler(Context context) {
        super(context);
    }

    /**
     * A link opened inside the markup: the rich-media ad's click URLs are reported.
     */
    @Override
    public void onClick() {
        if (response != null && response.getAds().get(0).getIcon() != null) {
            AppReporter.reportTrackUrls(context, response.getAds().get(0).getIcon().getClickUrls());
        }
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void destroy() {
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
        super.destroy();
    }
}
