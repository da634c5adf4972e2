/*
 * Starts PingStartBrowser with a landing URL in the "extra_url" extra and finds its web view in
 * the window. It first checks that the landing URL is the one the view loaded. It then checks that
 * a store link handed to the page's WebViewClient is taken over: the client returns true, an
 * ACTION_VIEW intent for exactly that link is started, and the browser finishes.
 */
package com.dorlelor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PingStartBrowserTest {
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.example.puzzle";

    @Test
    public void theLandingPageLoadsAndAStoreLinkGoesToTheStoreAppAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingStartBrowser.class)
                .putExtra("extra_url", "http://ads.dorlelor.example/landing");
        PingStartBrowser browser = Robolectric.buildActivity(PingStartBrowser.class, intent).setup().get();
        WebView page = findWebView(browser.getWindow().getDecorView());
        assertEquals("http://ads.dorlelor.example/landing", shadowOf(page).getLastLoadedUrl());

        // Calls the client as the web view would when the page follows a link; true means the web
        // view does not load the link itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, STORE_LINK));

        Intent store = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
        assertTrue(browser.isFinishing());
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
