/*
 * Looks up places with a YQL query against the geo.places table and parses each result into a
 * WeatherPlace. The encoded query prefix is built once in a static block. searchPlaces appends the
 * quoted input and the locale tag, fetches query.results through HttpRetriever, and accepts the
 * place node as either an array or a single object. parsePlace takes the city and a comma-joined
 * address from locality fields in order of preference.
 */
package com.pelrolor.lock.lockscreen.weather;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YahooYqlPlaceProvider {
    private static final String YQL_PLACE_QUERY_PREFIX;
    static {

        String tables = "select "
                + "woeid, postal, "
                + "admin1, admin2, admin3, locality1, locality2, "
                + "country "
                + "from geo.places where ";
        String filter = "(placetype = 7 or placetype = 8 or placetype = 9 or "
                + "placetype = 10 or placetype = 11 or placetype = 20) and "
                + "text =";

        // The prefix ends with "text =", so the encoded quoted input appended in searchPlaces
        // completes the where clause.
        YQL_PLACE_QUERY_PREFIX = "https://query.yahooapis.com/v1/public/yql?format=json&q=" + Uri.encode(tables + filter);

    }

    private static final String PLACEFINDER_QUERY_PREFIX;
    static {

        String fields = "select woeid, city, neighborhood, county ";

        String tables = "from geo.placefinder where gflags=\"R\" and text =";

        PLACEFINDER_QUERY_PREFIX = "https://query.yahooapis.com/v1/public/yql?format=json&q=" + Uri.encode(fields + tables);

    }

    // Locality fields in order of preference.
    private static final String[] LOCALITY_FIELDS = { "locality1", "locality2", "admin3", "admin2", "admin1" };

    private static final String[] SUBLOCALITY_FIELDS = { "neighborhood", "city", "county" };

    private Context context;

    public YahooYqlPlaceProvider(Context context) {
        this.context = context;
    }

    public List<WeatherPlace> searchPlaces(String input) {
        String tag = getLanguageTag();
        // For input Paris and tag en-US this is "Paris" and lang = "en-US", with the quotes
        // included, before encoding.
        String query = "\"" + input + "\" and lang = \"" + tag + "\"";
        JSONObject json = HttpRetriever.fetchJson(YQL_PLACE_QUERY_PREFIX + Uri.encode(query));
        if (json == null) {
            return null;
        }

        try {
            List<WeatherPlace> places = new ArrayList<>();

            // Force the place node to be a JSONArray so it can be iterated.
            JSONArray placeNodes = json.optJSONArray("place");
            // optJSONArray returns null when "place" is a single object or missing. getJSONObject
            // then wraps the object, or throws for a missing node, which returns null.
            if (placeNodes == null) {
                placeNodes = new JSONArray();
                JSONObject placeNode = json.getJSONObject("place");
                placeNodes.put(placeNode);
            }

            for (int i = 0; i < placeNodes.length(); i++) {
                JSONObject placeNode = placeNodes.getJSONObject(i);
                WeatherPlace place = parsePlace(placeNode);
                if (place != null) {
                    places.add(place);
                }
            }

            return places;
        } catch (JSONException e) {
            Log.e("YahooWeatherProviderOne", "Received malformed places data (input="
                    + input + ", lang=" + tag + ")", e);
            return null;
        }
    }

    /**
     * A missing country or woeid throws out of here. searchPlaces then returns null for the whole
     * response rather than skipping that entry.
     */
    private WeatherPlace parsePlace(JSONObject placeNode) throws JSONException {
        WeatherPlace place = new WeatherPlace();

        JSONObject countryNode = placeNode.getJSONObject("country");
        place.woeid = placeNode.getString("woeid");
        place.countryName = countryNode.getString("content");
        place.countryCode = countryNode.getString("code");

        // isNull is true both for a missing key and for JSON null.
        if (!placeNode.isNull("postal")) {
            place.postalCode = placeNode.getJSONObject("postal").getString("content");
        }

        StringBuffer address = new StringBuffer();
        // The first present field becomes the city, and every present field joins the address.
        // With locality1 absent, locality2 "Soho", admin2 "London" and admin1 "England", the city
        // is "Soho" and the address is "Soho,London,England".
        for (String localityFieldName : LOCALITY_FIELDS) {
            if (placeNode.isNull(localityFieldName)) {
                continue;
            }

            String localityFieldValue = placeNode.getJSONObject(localityFieldName).getString("content");
            if (address.length() > 0) {
                address.append(",");
            } else {
                place.city = localityFieldValue;
            }

            address.append(localityFieldValue);
        }

        place.fullAddress = address.toString();

        // The city stays empty when no locality field is present, so such results are dropped.
        if (TextUtils.isEmpty(place.woeid) || TextUtils.isEmpty(place.city) || TextUtils.isEmpty(place.fullAddress)) {
            return null;
        }

        return place;
    }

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
