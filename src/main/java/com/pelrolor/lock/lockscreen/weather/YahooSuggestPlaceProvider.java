/*
 * Looks up places through a location-suggestion endpoint and turns each element of the response's
 * "r" array into a WeatherPlace. The request is built from the device locale tag and the encoded
 * input. It returns null when the download or the top-level JSON fails, and otherwise a list that
 * may be empty.
 */
package com.pelrolor.lock.lockscreen.weather;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YahooSuggestPlaceProvider {

    private Context context;

    public YahooSuggestPlaceProvider(Context context) {
        this.context = context;
    }

    public List<WeatherPlace> searchPlaces(String input) {
        List<WeatherPlace> places = null;
        String tag = getLanguageTag();
        // The p1 slot is formatted from two empty strings, so it is sent as a lone comma.
        String query = HttpRetriever.download(String.format("http://search.yahoo.com/sugg/gossip/gossip-gl-location/?appid=weather&output=sd1&p2=%1$s&p1=%2$s,%3$s&command=%4$s",
                Uri.encode(tag, "UTF-8"),
                "",
                "",
                Uri.encode(input, "UTF-8")));
        if (query != null) {
            try {
                List<WeatherPlace> found = new ArrayList<WeatherPlace>();
                JSONArray results = new JSONObject(query).getJSONArray("r");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject placeNode = results.getJSONObject(i);
                    WeatherPlace place = parsePlace(placeNode);
                    // Entries that fail to parse are dropped instead of failing the whole search.
                    if (place != null) {
                        found.add(place);
                    }
                }
                places = found;
            } catch (JSONException e) {
                Log.e("YahooWeatherProviderTwo", "Received malformed places data (input="
                        + input + ", lang=" + tag + ")", e);
            }
        }
        return places;
    }

    private WeatherPlace parsePlace(JSONObject placeNode) {
        try {
            WeatherPlace place = new WeatherPlace();
            String d = placeNode.getString("d");
            String k = placeNode.getString("k");
            // The "d" value is read as query-string pairs after its first colon. For example,
            // "x:woeid=12&n=Paris" gives "woeid=12&n=Paris". Without a colon, indexOf returns -1
            // and the whole string is used.
            String s = d.substring(d.indexOf(":") + 1);
            Map<String, String> map = new HashMap<String, String>();
            for (String pair : s.split("&")) {
                // Pairs without "=" or with an empty value are skipped. In "a=b=c" only "b" is
                // kept, and values are not URL-decoded.
                String[] split = pair.split("=");
                if (split.length > 1) {
                    map.put(split[0], split[1]);
                }
            }
            place.woeid = map.get("woeid");
            // The city comes from "k", and countryCode is filled from the country_woeid pair.
            place.city = k;
            place.fullAddress = map.get("n");
            place.countryName = map.get("c");
            place.countryCode = map.get("country_woeid");
            // An entry is kept only if it has a woeid, a city and a full address. A missing "d" or
            // "k" throws, and the catch turns that into null.
            if (!TextUtils.isEmpty(place.woeid) && !TextUtils.isEmpty(place.city) && !TextUtils.isEmpty(place.fullAddress)) {
                return place;
            }
        } catch (Exception e) {
            // ignored
        }
        return null;
    }

    /**
     * Gives tags such as "en-US", or just "en" when the locale has no country.
     */
    private String getLanguageTag() {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(country)) {
            return language;
        }
        return language + "-" + country;
    }
}
