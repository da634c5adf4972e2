package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Yahoo's YQL service, GET https://query.yahooapis.com/v1/public/yql?format=json&q=...,
 * answering from stubs/data/weather.json two queries:
 * "select * from weather.forecast where woeid=W" (the weather SyncAdapter): that city's channel, with one
 * forecast a day from the day of the request; and "select ... from geo.places where ... text ="T" ..."
 * (YahooYqlPlaceProvider): the cities whose name starts with T. No match, or another query, gives
 * count 0 and null results, as YQL does.
 */
class YqlRoute implements Route {
    private static final Pattern WOEID = Pattern.compile("weather\\.forecast\\s+where\\s+woeid\\s*=\\s*'?(\\d+)");
    private static final Pattern TEXT = Pattern.compile("geo\\.places\\b.*\\btext\\s*=\\s*\"([^\"]*)\"");

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        // The format parameter is never read here, so the answer is always JSON, whereas YQL
        // answers in XML unless the request asks for format=json.
        String q = request.param("q", "");
        JSONObject data = data();
        Object results = JSONObject.NULL;
        int count = 0;
        Matcher woeid = WOEID.matcher(q);
        Matcher text = TEXT.matcher(q);
        if (woeid.find()) {
            JSONObject city = byWoeid(data, woeid.group(1));
            if (city != null) {
                results = new JSONObject().put("channel", channel(data, city));
                count = 1;
            }
        } else if (text.find()) {
            JSONArray places = new JSONArray();
            for (JSONObject city : matching(data, text.group(1))) {
                places.put(new JSONObject().put("woeid", city.getString("woeid")).put("postal", JSONObject.NULL)
                        .put("country", new JSONObject().put("code", city.getString("country_code"))
                                .put("type", "Country").put("content", city.getString("country")))
                        .put("admin1", new JSONObject().put("content", city.getString("admin1")))
                        .put("locality1", new JSONObject().put("content", city.getString("city"))));
            }
            count = places.length();
            if (count > 0) {
                // YQL gives a single result as an object, several as an array.
                results = new JSONObject().put("place", count == 1 ? places.get(0) : places);
            }
        }
        // The query object here holds only count, lang and results; YQL's own answer also carries
        // a created timestamp beside them.
        JSONObject query = new JSONObject().put("count", count).put("lang", "en-US").put("results", results);
        return StubReply.json(new JSONObject().put("query", query));
    }

    static JSONObject data() throws Exception {
        return new JSONObject(StubServer.readData("weather.json"));
    }

    static JSONObject byWoeid(JSONObject data, String woeid) throws Exception {
        JSONArray cities = data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString("woeid").equals(woeid)) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    /** The cities whose name starts with the text (or that the text starts with), ignoring case. */
    static List<JSONObject> matching(JSONObject data, String text) throws Exception {
        String t = text.trim().toLowerCase(Locale.US);
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray cities = data.getJSONArray("cities");
        for (int i = 0; t.length() > 0 && i < cities.length(); i++) {
            String name = cities.getJSONObject(i).getString("city").toLowerCase(Locale.US);
            if (name.startsWith(t) || t.startsWith(name)) {
                found.add(cities.getJSONObject(i));
            }
        }
        return found;
    }

    private static JSONObject channel(JSONObject data, JSONObject city) throws Exception {
        LocalDate today = LocalDate.now();
        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
        JSONArray forecast = new JSONArray();
        JSONArray days = city.getJSONArray("days");
        for (int i = 0; i < days.length(); i++) {
            LocalDate date = today.plusDays(i);
            JSONArray day = days.getJSONArray(i);
            forecast.put(new JSONObject().put("code", String.valueOf(day.getInt(0)))
                    .put("date", date.format(dateFormat))
                    .put("day", date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US))
                    .put("high", String.valueOf(day.getInt(1))).put("low", String.valueOf(day.getInt(2))));
        }
        JSONObject item = new JSONObject()
                .put("title", "Conditions for " + city.getString("city") + ", " + city.getString("region"))
                .put("lat", String.valueOf(city.getDouble("lat"))).put("long", String.valueOf(city.getDouble("lon")))
                .put("condition", new JSONObject().put("code", city.getString("code"))
                        .put("date", today.format(dateFormat)).put("temp", city.getString("temp")))
                .put("forecast", forecast);
        return new JSONObject().put("units", data.getJSONObject("units"))
                .put("location", new JSONObject().put("city", city.getString("city"))
                        .put("country", city.getString("country")).put("region", city.getString("region")))
                .put("wind", new JSONObject().put("speed", city.getString("wind")))
                .put("atmosphere", new JSONObject().put("humidity", city.getString("humidity"))
                        .put("pressure", city.getString("pressure")).put("visibility", city.getString("visibility")))
                .put("astronomy", new JSONObject().put("sunrise", city.getString("sunrise"))
                        .put("sunset", city.getString("sunset")))
                .put("item", item);
    }
}
