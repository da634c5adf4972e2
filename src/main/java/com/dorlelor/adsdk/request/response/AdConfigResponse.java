package com.dorlelor.adsdk.request.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A placement's configuration from the ad server: its sources in waterfall order, each as
 * "network#adapter class", with an id, a size and the adapter's parameters.
 */
public class AdConfigResponse {
    private final List<String> adSources = new ArrayList<>();
    private final List<Integer> sourceIds = new ArrayList<>();
    private final List<int[]> sizes = new ArrayList<>();
    /** Keyed by source id followed by the adapter class name, e.g. "2com.x.Adapter". */
    private final Map<String, Map<String, String>> adParams = new HashMap<>();
    private long ttlSeconds;

    /**
     * Reads the server's answer: {"ttl": seconds, "sources": [{"id", "source", "size": [w, h],
     * "params": {...}}]}. A source without a size gets null.
     */
    public static AdConfigResponse parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        AdConfigResponse response = new AdConfigResponse();
        response.ttlSeconds = root.optLong("ttl", 0);
        JSONArray sources = root.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject item = sources.getJSONObject(i);
            String source = item.getString("source");
            int id = item.getInt("id");
            response.adSources.add(source);
            response.sourceIds.add(id);
            JSONArray size = item.optJSONArray("size");
            response.sizes.add(size == null ? null : new int[]{size.getInt(0), size.getInt(1)});
            Map<String, String> params = new HashMap<>();
            JSONObject json2 = item.optJSONObject("params");
            if (json2 != null) {
                for (Iterator<String> keys = json2.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json2.getString(key));
                }
            }
            String className = source.contains("#") ? source.split("#")[1] : source;
            response.adParams.put(id + className, params);
        }
        return response;
    }

    public List<String> getAdSources() {
        return this.adSources;
    }

    public List<Integer> getSourceIds() {
        return this.sourceIds;
    }

    public List<int[]> getSizes() {
        return this.sizes;
    }

    public Map<String, Map<String, String>> getAdParams() {
        return this.adParams;
    }

    /** How long the server allows this configuration to be reused. */
    public long getTtlSeconds() {
        return this.ttlSeconds;
    }
}
