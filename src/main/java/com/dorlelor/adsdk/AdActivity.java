/*
 * Shows one native ad full screen and reports its life to the app by broadcast. onCreate takes the
 * orientation and the ad from the launching intent, builds a black frame with the ad view centred
 * and a 40dp close button at the top right, then broadcasts "shown". A click on the ad broadcasts
 * "click" and finishes, while the close button only finishes. onDestroy broadcasts "close"
 * whenever the intent has an "ad" extra, so a click on the ad is followed by both "click" and
 * "close".
 */
package com.dorlelor.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlelor.adsdk.button.CloseButtonView;
import com.dorlelor.adsdk.button.LargeNativeAdView;
import com.dorlelor.adsdk.constant.BroadcastActions;
import com.dorlelor.adsdk.internal.callback.ClickListener;
import com.dorlelor.adsdk.model.NativeAdData;
import com.dorlelor.adsdk.util.AdStateHelper;
import com.dorlelor.adsdk.util.DisplayUtils;

import android.view.View;

/**
 * Full-screen native interstitial. It shows the "ad" extra in the orientation given by
 * "predefinedOrientationKey" and broadcasts shown, click and close to the InterstitialReceiver.
 */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the orientation already requested, so an intent without the key leaves the
        // orientation as it is.
        setRequestedOrientation(getIntent().getIntExtra("predefinedOrientationKey",
                getRequestedOrientation()));
        // Without an ad there is nothing to draw, so the activity finishes before it builds any
        // view or sends "shown".
        NativeAdData adData = getIntent().getParcelableExtra("ad");
        if (adData == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        LargeNativeAdView adView = new LargeNativeAdView(this);
        AdStateHelper.loadImage(adView.getIconView(), adData.getIconUrl());
        AdStateHelper.loadImage(adView.getCoverView(), adData.getCoverImageUrl());
        adView.setTitle(adData.getTitle());
        adView.setDescription(adData.getDescription());
        adView.setCategory(adData.getCategory());
        adView.setCallToAction(adData.getAdCallToAction());
        adView.setClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // The click is broadcast before finish(), so receivers get "click" first and then
                // "close" from onDestroy.
                sendCallback(BroadcastActions.ACTION_CALLBACK_CLICK_INTERSTITIAL);
                finish();
            }
        });
        root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        CloseButtonView closeButton = new CloseButtonView(this);
        // 40dp in pixels for this screen, used for both sides so the button is square.
        int size = DisplayUtils.dpToPx(40, this);
        root.addView(closeButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
        // Sent only after setContentView, so "shown" follows a fully built layout.
        sendCallback(BroadcastActions.ACTION_CALLBACK_SHOWN_INTERSTITIAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getIntent().hasExtra("ad")) {
            sendCallback(BroadcastActions.ACTION_CALLBACK_CLOSE_INTERSTITIAL);
        }
    }

    private void sendCallback(BroadcastActions type) {
        // The action ends in the package name and the intent is limited to this package, so only
        // this app's receiver gets it; the kind of event travels in the type extra.
        Intent intent = new Intent(BroadcastActions.ACTION_CALLBACK_INTERSTITIAL.getValue() + getPackageName());
        intent.setPackage(getPackageName());
        intent.putExtra(BroadcastActions.ACTION_CALLBACK_TYPE_INTERSTITIAL.getValue(), type.getValue());
        sendBroadcast(intent);
    }
}
