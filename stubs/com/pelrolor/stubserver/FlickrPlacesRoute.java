package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for Flickr's place lookup, GET https://api.flickr.com/services/rest/?method=flickr.places.findByLatLon
 * &api_key=&lat=&lon=&accuracy=&format=json (PlaceLookup.fetchWoeid): the city of stubs/data/weather.json
 * nearest to lat/lon, wrapped in jsonFlickrApi(...) as Flickr's format=json is. Bad coordinates give
 * total 0; another method gives Flickr's "method not found" failure.
 */
class FlickrPlacesRoute implements Route {

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        JSONObject answer;
        if (!"flickr.places.findByLatLon".equals(request.param("method", ""))) {
            answer = new JSONObject().put("stat", "fail").put("code", 112).put("message", "Method not found");
        } else {
            JSONArray place = new JSONArray();
            JSONObject nearest = null;
            try {
                // Unlike Flickr, which checks api_key and returns only a place containing the
                // point, this stub ignores api_key and gives the nearest city at any distance.
                nearest = nearest(Double.parseDouble(request.param("lat", "")), Double.parseDouble(request.param("lon", "")));
            } catch (NumberFormatException e) {
                // no place for bad coordinates
            }
            if (nearest != null) {
                // Flickr picks the place level from accuracy; this stub always answers a locality
                // and only echoes accuracy.
                place.put(new JSONObject().put("woeid", nearest.getString("woeid"))
                        .put("latitude", nearest.getDouble("lat")).put("longitude", nearest.getDouble("lon"))
                        .put("place_type", "locality").put("place_type_id", 7)
                        .put("name", nearest.getString("city") + ", " + nearest.getString("admin1") + ", " + nearest.getString("country"))
                        .put("woe_name", nearest.getString("city")));
            }
            answer = new JSONObject().put("stat", "ok").put("places", new JSONObject().put("place", place)
                    .put("latitude", request.param("lat", "")).put("longitude", request.param("lon", ""))
                    .put("accuracy", request.param("accuracy", "16")).put("total", place.length()));
        }
        return StubReply.text(200, "text/javascript; charset=utf-8", "jsonFlickrApi(" + answer + ")");
    }

    private static JSONObject nearest(double lat, double lon) throws Exception {
        JSONArray cities = YqlRoute.data().getJSONArray("cities");
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            double dLat = city.getDouble("lat") - lat;
            double dLon = Math.abs(city.getDouble("lon") - lon);
            dLon = Math.min(dLon, 360 - dLon) * Math.cos(Math.toRadians((city.getDouble("lat") + lat) / 2));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }
}
