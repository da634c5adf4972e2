package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the in-house ad SDK's placement configuration that ConfigManager.fetchConfig asks for:
 * GET http://ads.dorlelor.example/v1/config?placement=&pkg=. The answer comes from stubs/data/ads.json:
 * the sources listed for the placement (else for "default"), in waterfall order, with the data's ttl.
 */
class AdConfigRoute implements Route {

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        JSONObject data = new JSONObject(StubServer.readData("ads.json"));
        JSONObject placements = data.getJSONObject("placements");
        String placement = request.param("placement", "");
        JSONArray names = placements.optJSONArray(placement);
        if (names == null) {
            names = placements.getJSONArray("default");
        }
        JSONArray sources = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            sources.put(data.getJSONObject("sources").getJSONObject(names.getString(i)));
        }
        return StubReply.json(new JSONObject()
                .put("placement", placement)
                .put("ttl", data.getInt("ttl"))
                .put("sources", sources));
    }
}
