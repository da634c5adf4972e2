package com.pelrolor.lock.config;

import android.content.Context;

import com.pelrolor.lock.prefs.SettingsStore;

import org.json.JSONObject;

/**
 * The remote configuration: ad switches, search and update settings, and the notice flags that ask
 * for a refresh of the featured wallpapers and styles. Saved under the keys the screens read.
 */
public class AdConfig {
    private static final String[] STRING_KEYS = {"headlines_search_url", "update_link"};
    private static final String[] BOOLEAN_KEYS = {"multi_show_ads", "show_charge_ad", "shuffle_wallpaper_ads",
            "style_show_ad", "search_bar_word"};
    private static final String[] INT_KEYS = {"update_notice", "search_show_time"};

    private final JSONObject json;

    public AdConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * Writes the settings that the answer holds; a setting it leaves out keeps its stored value.
     */
    public void saveToPrefs(Context context) {
        SettingsStore store = new SettingsStore(context);
        for (String key : STRING_KEYS) {
            if (this.json.has(key)) {
                store.putString(key, this.json.optString(key));
            }
        }
        for (String key : BOOLEAN_KEYS) {
            if (this.json.has(key)) {
                store.putBoolean(key, this.json.optBoolean(key));
            }
        }
        for (String key : INT_KEYS) {
            if (this.json.has(key)) {
                store.putInt(key, this.json.optInt(key));
            }
        }
    }

    public boolean getWallpaperNotice() {
        return this.json.optBoolean("wallpaper_notice", false);
    }

    public boolean getStyleNotice() {
        return this.json.optBoolean("style_notice", false);
    }
}
