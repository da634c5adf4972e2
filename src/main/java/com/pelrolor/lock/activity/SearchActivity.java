package com.pelrolor.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.TimeUtils;

/**
 * The search page that the status-bar notification's search button opens: the typed words are
 * looked up with the search engine of the remote configuration.
 */
public class SearchActivity extends Activity {
    private static final String DEFAULT_SEARCH_URL = "http://www.searchthis.com/web?mgct=sb&o=YOUR_PARTNER_ID&q=%s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        final EditText searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String words = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(words)) {
                    return false;
                }
                String baseUrl = new SettingsStore(SearchActivity.this).getString("headlines_search_url", DEFAULT_SEARCH_URL);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TimeUtils.buildSearchUrl(baseUrl, words))));
                return true;
            }
        });
    }
}
