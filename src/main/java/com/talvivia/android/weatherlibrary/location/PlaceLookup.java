/*
 * Gets the device's coordinates and turns coordinates into a place identifier through the public
 * Flickr places API. requestLocation starts a new LocationFetcher that stops after its first fix
 * and passes a non-null latitude and longitude, as strings, to SyncScheduler.requestLocationSync.
 * fetchWoeid makes a blocking HTTP GET, strips the wrapper around the JSON, parses the rest with
 * fastjson into FlickrPlace, and returns the first place's woeid. It returns an empty string when
 * there is no result or when anything fails.
 */
package com.talvivia.android.weatherlibrary.location;

import android.content.Context;
import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.talvivia.android.weatherlibrary.bean.FlickrPlace;
import com.talvivia.android.weatherlibrary.bean.Place;
import com.talvivia.android.weatherlibrary.bean.Places;
import com.talvivia.android.weatherlibrary.sync.SyncScheduler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PlaceLookup {

    public static void requestLocation(Context context) {
        new LocationFetcher(context).requestLocation(new LocationFetcher.LocationCallback() {
            @Override
            public void onLocationResult(Location location) {
                // A null location, which the timeout fallback can deliver, ends the chain without
                // scheduling a sync.
                if (location != null) SyncScheduler.requestLocationSync(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            }
        }, true);
    }

    /**
     * Does its network I/O on the calling thread. lat and lon go into the URL exactly as given.
     */
    public static String fetchWoeid(String lat, String lon) {
        String place = "";
        String API_KEY = "YOUR_FLICKR_API_KEY";
        String accuracy = "11";
        String format = "json";
        String method = "flickr.places.findByLatLon";
        String link = String.format("https://api.flickr.com/services/rest/?method=%1$s&api_key=%2$s&lat=%3$s&lon=%4$s&accuracy=%5$s&format=%6$s", method, API_KEY, lat, lon, accuracy, format);

        HttpURLConnection conn = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(link);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect timeout, 4000 ms, is set here.
            conn.setConnectTimeout(4000);

            InputStream inputStream = conn.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String inputLine;
            // readLine drops line breaks, so the body is joined into a single line.
            while ((inputLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(inputLine);
            }
            String result = stringBuilder.toString();

            // Drops the first 14 characters and the last one. A body shorter than 15 characters
            // makes subSequence throw, and the catch turns that into an empty result.
            result = result.subSequence(14, result.length() - 1).toString(); // cut the wrapper around the JSON object
            FlickrPlace flickrPlace = JSON.parseObject(result, FlickrPlace.class);
            Places places = flickrPlace.getPlaces();

            // Only the first place is used when total is above zero; a total of 0 leaves place as
            // the empty string.
            if (places.getTotal() > 0) place = ((Place) places.getPlace().get(0)).getWoeid();

        } catch (Exception e) {

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
            // Runs whether or not the read succeeded, after the reader has been closed.
            if (conn != null) conn.disconnect();
        }
        return place;
    }
}
