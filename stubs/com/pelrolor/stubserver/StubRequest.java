package com.pelrolor.stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request that reached the local stand-in server: method, host, path, query parameters and body.
 */
public class StubRequest {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> params;
    public final String body;

    StubRequest(String method, String host, String path, String rawQuery, String body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = Collections.unmodifiableMap(parse(rawQuery));
        this.body = body;
    }

    /** The query parameter's value, or def when it is missing or empty. */
    public String param(String name, String def) {
        String value = this.params.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    /** The query parameter as a number, or def when it is missing or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Parses a query string (or a form body) into its first value per name. */
    static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.isEmpty() && !map.containsKey(name)) {
                map.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return this.method + " " + this.host + this.path + (this.params.isEmpty() ? "" : " " + this.params);
    }
}
