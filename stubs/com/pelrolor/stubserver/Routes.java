package com.pelrolor.stubserver;

/**
 * The routes of the local stand-in server: one line per host and path that the app calls.
 * To add one: write a {@link Route} in this package (or a lambda here), add its line below, and make sure
 * its host is in stubs/hosts. A path ending in "*" answers every path under it.
 */
final class Routes {

    private Routes() {
    }

    static void addAll() {
        StubServer.add("api.lockconfig.example", "/v0/lockheadlines/configuration", new ConfigRoute());
        StubServer.add("query.yahooapis.com", "/v1/public/yql", new YqlRoute());
        StubServer.add("api.flickr.com", "/services/rest/", new FlickrPlacesRoute());
        StubServer.add("search.yahoo.com", "/sugg/gossip/gossip-gl-location/", new PlaceSuggestRoute());
        StubServer.add("api1.weather-service.example", "/v2/weather/backgounds", new WeatherBackgroundRoute());
        StubServer.add("api1.weather-service.example", "/v2/weather/images/*", new WeatherBackgroundRoute());
        StubServer.add("ads.dorlelor.example", "/v1/config", new AdConfigRoute());
        StubServer.add("ads.dorlelor.example", "/v1/ads", new AdRoute());
        StubServer.add("ads.dorlelor.example", "/v1/creative/*", new AdRoute());
        StubServer.add("ads.dorlelor.example", "/v1/track", new AdRoute());
        StubServer.add("www.content-server.example", "/v1/pelrolor/mainscreen/*", new MainScreenStyleRoute());
        StubServer.add("api.example", "/v1/pelrolor/pattern", new PatternRoute());
        StubServer.add("api.example", "/v1/pelrolor/pattern/*", new PatternRoute());
        StubServer.add("www.lockscreen-api.example", "/v1/pelrolor/*", new WallpaperRoute());
        StubServer.add("www.content-server.example", "/v1/pelrolor/apk/*", new ApkRoute());
        StubServer.add("www.newsapi.example", "/v0/lockheadlines/news/*", new NewsRoute());
        StubServer.add("www.newsapi.example", "/articles/*", new NewsRoute());
        StubServer.add("api1.newsapi.example", "/v1/pelrolor/card/*", new HotWordRoute());
        StubServer.add("api1.newsapi.example", "/analytics/search/hotword", new HotWordRoute());
        StubServer.add("api.hotword.example", "/analytics/search/hotword", new HotWordRoute());
    }
}
