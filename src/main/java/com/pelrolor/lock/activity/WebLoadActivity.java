/*
 * Loads the page from the "URL_EXTRA" extra in a WebView, titled by the "TITLE" string resource
 * id, and shows an error view instead when there is no intent or no network. PageLoadClient keeps
 * navigation inside the WebView and switches visibility: the progress bar while a page loads, the
 * WebView when it finishes, and the error view on failure.
 */
package com.pelrolor.lock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.AppUtils;

public class WebLoadActivity extends BaseLockActivity {
    private TextView errorView;
    private ProgressBar progressBar;
    private WebView webView;

    class PageLoadClient extends WebViewClient {
        PageLoadClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each link in the same WebView and returns true, so no outside browser handles
            // it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // In these visibility calls, 0 is View.VISIBLE and 8 is View.GONE.
            WebLoadActivity.this.progressBar.setVisibility(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebLoadActivity.this.progressBar.setVisibility(8);
            WebLoadActivity.this.webView.setVisibility(0);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebLoadActivity.this.errorView.setVisibility(0);
            WebLoadActivity.this.webView.setVisibility(8);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
        setTitle(R.string.app_name);
        this.webView = (WebView) findViewById(R.id.webview);
        this.errorView = (TextView) findViewById(R.id.network_error_view);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        Intent intent = getIntent();
        if (intent == null || !AppUtils.isNetworkAvailable(this)) {
            this.progressBar.setVisibility(8);
            this.webView.setVisibility(8);
            this.errorView.setVisibility(0);
            return;
        }
        String url = intent.getStringExtra("URL_EXTRA");
        // The extra is a string resource id; when it is absent, the app name stays as the title.
        setTitle(intent.getIntExtra("TITLE", R.string.app_name));
        try {
            this.webView.loadUrl(url);
            this.webView.setWebViewClient(new PageLoadClient());
            this.webView.getSettings().setJavaScriptEnabled(true);
        } catch (IllegalArgumentException e) {
            this.webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes the activity, and the event is still passed to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
