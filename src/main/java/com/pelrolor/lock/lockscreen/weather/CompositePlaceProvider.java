/*
 * Searches places with the YQL provider first. It falls back to the suggest provider when that
 * result is null (download or parse failure) or empty (no usable place). The suggest result is
 * returned as is, even if empty or null.
 */
package com.pelrolor.lock.lockscreen.weather;

import android.content.Context;

import java.util.List;

public class CompositePlaceProvider implements PlaceProvider {
    private YahooYqlPlaceProvider yqlProvider;

    private YahooSuggestPlaceProvider suggestProvider;

    private Context context;

    public CompositePlaceProvider(Context context) {
        this.context = context;
        yqlProvider = new YahooYqlPlaceProvider(this.context);
        suggestProvider = new YahooSuggestPlaceProvider(this.context);
    }

    @Override
    public List<WeatherPlace> searchPlaces(String query) {
        List<WeatherPlace> list = yqlProvider.searchPlaces(query);
        if (list == null || (list != null && list.size() <= 0)) {
            return suggestProvider.searchPlaces(query);
        } else {
            return list;
        }
    }
}
