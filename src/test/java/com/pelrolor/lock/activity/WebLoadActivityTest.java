/*
 * Opens the web page screen with a URL and a title resource and checks three things: the WebView
 * loads that URL, the title is resolved to text, and after the client's start and finish callbacks
 * the page is shown and the progress bar hidden.
 */
package com.pelrolor.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrolor.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebLoadActivityTest {

    @Test
    public void theWebPageLoadsTheGivenUrlUnderTheGivenTitle() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://www.example.com/help.html";
        // TITLE carries a string resource id, not text; the activity looks the text up.
        Intent intent = new Intent(app, WebLoadActivity.class).putExtra("URL_EXTRA", url).putExtra("TITLE", R.string.faq_title);
        WebLoadActivity activity = Robolectric.buildActivity(WebLoadActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);

        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(app.getString(R.string.faq_title), activity.getTitle().toString());
        // the page loads as the WebView engine would report it
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Robolectric's WebView does not run these callbacks itself, so the test calls them in the
        // order a real load would.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
    }
}
