package com.pelrolor.lock.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.news.HotWordCard;
import com.pelrolor.lock.lockscreen.news.HotWordManager;
import com.pelrolor.lock.prefs.SettingsStore;

/**
 * The search page that the status-bar notification's search button opens: the served hot words
 * and a search box, as on the lock screen's search curtain. A tapped hot word or a search opens in
 * the in-app browser, with the search engine of the remote configuration.
 */
public class SearchActivity extends Activity implements HotWordManager.StatusListener {
    private static final String DEFAULT_SEARCH_URL = "http://www.searchthis.com/web?mgct=sb&o=YOUR_PARTNER_ID&q=%s";
    private HotWordManager hotWordManager;
    private HotWordCard hotWordCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        SettingsStore settings = new SettingsStore(this);
        this.hotWordCard = new HotWordCard(this, findViewById(android.R.id.content),
                settings.getString("headlines_search_url", DEFAULT_SEARCH_URL));
        this.hotWordCard.setLayoutStyle(2);
        this.hotWordCard.setHotWordInBox(settings.getBoolean("search_bar_word", false));
        this.hotWordManager = new HotWordManager();
        this.hotWordManager.setStatusListener(this);
        this.hotWordManager.loadHotWords(this);
    }

    /** Without hot words the card shows its error row. */
    @Override
    public void onStatus(int status) {
        this.hotWordCard.bindData(status == 200 ? LockerApplication.newsManager : null);
    }

    @Override
    protected void onDestroy() {
        this.hotWordManager.release();
        super.onDestroy();
    }
}
