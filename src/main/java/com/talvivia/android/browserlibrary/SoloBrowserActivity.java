package com.talvivia.android.browserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen browser page, opened from the search page for a hot word or a search.
 */
public class SoloBrowserActivity extends Activity {
    private WebView webView;

    /**
     * Opens url titled title; from is where the page was opened and keyword the searched words.
     */
    public static void launch(Context context, int from, String url, String title, String source, String keyword) {
        Intent intent = new Intent(context, SoloBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_SOURCE", source);
        intent.putExtra("EXTRA_KEYWORD", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("EXTRA_TITLE"));
        this.webView = new WebView(this);
        this.webView.setWebViewClient(new WebViewClient());
        setContentView(this.webView);
        this.webView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
    }

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        this.webView.destroy();
        super.onDestroy();
    }
}
