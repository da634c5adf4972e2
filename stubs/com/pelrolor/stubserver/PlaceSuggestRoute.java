/*
 * Takes its cities from YqlRoute.data and YqlRoute.matching, so the suggestions follow that
 * route's matching. Each d joins a city's fields into one query-style string.
 */
package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for Yahoo's location suggestions, GET http://search.yahoo.com/sugg/gossip/gossip-gl-location/
 * ?appid=weather&output=sd1&p2=&p1=&command=TEXT (YahooSuggestPlaceProvider): the cities of
 * stubs/data/weather.json whose name starts with TEXT, as {"r":[{"k": city, "d": "pt:woeid=..&n=..&c=.."}]}.
 */
class PlaceSuggestRoute implements Route {

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        String text = request.param("command", "");
        JSONArray r = new JSONArray();
        for (JSONObject city : YqlRoute.matching(YqlRoute.data(), text)) {
            String d = "pt:iso=" + city.getString("country_code") + "&woeid=" + city.getString("woeid")
                    + "&lon=" + city.getDouble("lon") + "&lat=" + city.getDouble("lat")
                    + "&s=" + city.getString("admin1") + "&c=" + city.getString("country")
                    + "&n=" + city.getString("city") + ", " + city.getString("admin1") + ", " + city.getString("country")
                    + "&country_woeid=" + city.getString("country_woeid");
            r.put(new JSONObject().put("k", city.getString("city")).put("d", d));
        }
        return StubReply.json(new JSONObject().put("q", text).put("r", r));
    }
}
