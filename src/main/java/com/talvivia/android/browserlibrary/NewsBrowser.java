package com.talvivia.android.browserlibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The news browser shown inside a window of the lock screen: a title bar with a close button over
 * a web view, put into the container the caller gives.
 */
public class NewsBrowser {

    /** Told when the user closes the browser. */
    public interface OnCloseListener {
        void onClose();
    }

    /** Lets the pages keep their cookies between openings. */
    public static void init(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /** Shows url, under title, in container. */
    public static void open(Context context, FrameLayout container, String url, String title, final OnCloseListener listener) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFF4A90D9);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView closeView = new TextView(context);
        closeView.setText("\u2715");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(32, 24, 32, 24);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        bar.addView(closeView);
        page.addView(bar);

        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        page.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        container.addView(page);
        webView.loadUrl(url);
    }

    /** Goes one page back; false when the browser is at its first page. */
    public static boolean goBack(View container) {
        WebView webView = findWebView(container);
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Stops and frees the web view and empties the container. */
    public static void destroy(View container) {
        WebView webView = findWebView(container);
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
