/*
 * Shows a URL from the launching intent in a portrait WebView, with a thin progress strip above it
 * and a close button in the top-right corner. onCreate reads the allowed-feature list from the
 * extras, builds the views in initViews and then loads the page in configureWebView;
 * configureWebView needs webView and progressBar, so that order is required. Links with certain
 * schemes or store hosts leave the WebView: they open in another app through a VIEW intent, and
 * this activity closes. Cookie syncing starts in onCreate and stops and restarts with onPause and
 * onResume.
 */
package com.dorlelor.adsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorlelor.adsdk.button.CloseButtonView;
import com.dorlelor.adsdk.progress.ProgressBar;
import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.DisplayUtils;

import java.util.ArrayList;

public class PingStartBrowser extends Activity {
    private RelativeLayout rootLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private CloseButtonView closeButton;
    /**
     * Fill color of the progress strip, parsed once from an ARGB hex string; the strip's
     * background is white.
     */
    private final int progressColor = Color.parseColor("#FF007BFF");

    /**
     * Feature names the opener allows, checked against "tel" and "sms"; stays null when the intent
     * has no extras.
     */
    private ArrayList<String> supportedFeatures;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestFeature has to run before setContentView or the window throws; it enables the
        // title-bar progress that onProgressChanged drives with setProgress.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        Bundle b = getIntent().getExtras();
        if(b != null) {
            // The extra is read as a serialized list of strings; if the key is absent, the field
            // stays null.
            supportedFeatures = (ArrayList<String>) b.getSerializable("extra_manager");
        }

        initViews();
        doNothing();
        // rootLayout only exists after initViews, so this call has to come after it.
        setContentView(rootLayout);
        configureWebView(getIntent());
        startCookieSync();
    }

    private void initViews(){
        // These metrics only feed the log line below; layout sizes come from DisplayUtils.dpToPx.
        DisplayMetrics outMetrics1 = this.getResources().getDisplayMetrics();
        int widthPixels = outMetrics1.widthPixels;
        int heightPixels = outMetrics1.heightPixels;
        float density = outMetrics1.density;
        int densityDpi = outMetrics1.densityDpi;
        String screenSizeInfo = "screen " + widthPixels + "x" + heightPixels + ", density=" + density + ", densityDpi=" + densityDpi + " (";

        // A densityDpi with no case here, such as 480, leaves the logged string ending in an open
        // parenthesis.
        switch (densityDpi) {
            case 120:
                screenSizeInfo = screenSizeInfo + "DENSITY_LOW)";
                break;
            case 160:
                screenSizeInfo = screenSizeInfo + "DENSITY_MEDIUM)";
                break;
            case 240:
                screenSizeInfo = screenSizeInfo + "DENSITY_HIGH)";
                break;
            case 320:
                screenSizeInfo = screenSizeInfo + "DENSITY_XHIGH)";
        }
        AdLog.logInfo("MraidBrowser", screenSizeInfo);



        // The root holds a vertical LinearLayout (the progress strip over the WebView) and the
        // close button, which is added later so it draws on top.
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootViewParams);
        rootLayout.setPadding(0,0,0,0);
        rootLayout.setBackgroundColor(Color.WHITE);


        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(contentLayout, contentLayoutParams);

        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(3.0F, this));
        progressBar = new ProgressBar(this);
        progressBar.setProgressColor(progressColor);
        progressBar.setBgColor(Color.WHITE);
        progressBar.setRange(100,0);
        contentLayout.addView(progressBar, progressParams);

        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new WebView(this);
        // In the vertical layout, the WebView fills the height left below the 3 dp strip.
        contentLayout.addView(webView, webViewParams);

        closeButton = new CloseButtonView(this);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(40.0F, this),DisplayUtils.dpToPx(40.0F, this));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(closeButtonParams);
        // It is added after contentLayout, so it is drawn over the WebView's top-right corner.
        rootLayout.addView(closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The button only closes the activity; the back key is handled in onKeyDown.
                finish();
            }
        });



    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(Intent intent) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the loaded pages, which is why the method suppresses the lint
        // warning.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        webView.loadUrl(intent.getStringExtra("extra_url"));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Activity activity = (Activity) view.getContext();
                Toast.makeText(activity, "MRAID error: " + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; only the listed schemes
                // and the two store hosts are handed to other apps.
                if (url != null) {
                    String host = Uri.parse(url).getHost();
                    // For example, an ordinary https page on another host returns false and stays
                    // here, while an https page whose host is play.google.com goes to the else
                    // branch.
                    if (!url.startsWith("market:") && !url.startsWith("tel:") && !url.startsWith("voicemail:") && !url.startsWith("sms:") && !url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith("google.streetview:") && !"play.google.com".equals(host) && !"market.android.com".equals(host)) {
                        return false;
                    } else {
                        try {
                            // tel: and sms: links open only if the opener listed "tel" or "sms";
                            // otherwise nothing starts, but the activity still closes below.
                            if(url.startsWith("tel:")) {
                                if(supportedFeatures.contains("tel")) {
                                    Intent telIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    PingStartBrowser.this.startActivity(telIntent);
                                }
                            } else if(url.startsWith("sms:")) {
                                if(supportedFeatures.contains("sms")) {
                                    Intent smsIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    PingStartBrowser.this.startActivity(smsIntent);
                                }
                            } else {
                                // market:, voicemail:, mailto:, geo:, google.streetview: and
                                // store-host links open here without any feature check.
                                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                PingStartBrowser.this.startActivity(viewIntent);
                            }
                        } catch (ActivityNotFoundException e) {
                            Log.w("MoPub", "Unable to start activity for " + url + ". Ensure that your phone can handle this intent.");
                        } catch (NullPointerException e) {
                            Log.e("MraidBrowser", "shouldOverrideUrlLoading: supportedNativeFeatures is null");
                        }

                        // Runs in every handled case, even after a skipped or failed launch, so
                        // the browser closes whenever a link leaves it.
                        PingStartBrowser.this.finish();
                        return true;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The strip shows while a page loads and is hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Activity activity = (Activity) view.getContext();
                activity.setTitle("Loading...");
                // Window progress runs from 0 to 10000, so the WebView's 0–100 value is multiplied
                // by 100; for example, 45 becomes 4500.
                activity.setProgress(newProgress * 100);
                if(newProgress == 100) {
                    // At 100 the title changes from "Loading..." to the page's URL.
                    activity.setTitle(view.getUrl());
                }
                // The same value also drives the progress strip in the layout.
                progressBar.setProgress(newProgress);
            }
        });
    }


    private void doNothing() {
    }

    private void startCookieSync() {
        // createInstance has to come before getInstance, which onPause and onResume also call.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Syncing stops while paused and restarts in onResume.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; with no history left, the key falls
        // through to the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
