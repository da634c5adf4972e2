/*
 * Answers every ad-server path from local data. Creative and track paths are matched first, so
 * they never read ads.json, and any other path is taken as an ad request. Each ad's priority
 * counts down from the slot's list length (three ids give 3, 2, 1), and the token is the slot
 * joined to the current time.
 */
package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * Stands in for the in-house ad SDK's ad server (AdHandler.loadAd and the trackers it fires), from
 * stubs/data/ads.json:
 * GET http://ads.dorlelor.example/v1/ads?slot=&count=&type=&w=&h= answers up to count of the slot's
 * house ads (none for an unknown slot, which the SDK takes as no fill);
 * /v1/creative/<file> serves the image stubs/data/ads/<file>; /v1/track (impression, click) answers 204.
 */
class AdRoute implements Route {
    private static final String BASE = "http://ads.dorlelor.example";

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        if (request.path.startsWith("/v1/creative/")) {
            File file = StubServer.dataFile("ads/" + new File(request.path).getName());
            return file.isFile() ? StubReply.bytes("image/png", StubServer.readBytes(file))
                    : StubReply.text(404, "text/plain", "no creative " + file.getName());
        }
        if (request.path.equals("/v1/track")) {
            return new StubReply(204, "text/plain", new byte[0]);
        }
        JSONObject data = new JSONObject(StubServer.readData("ads.json"));
        String slot = request.param("slot", "");
        JSONArray ids = data.getJSONObject("slots").optJSONArray(slot);
        int count = request.intParam("count", 1);
        JSONArray ads = new JSONArray();
        for (int i = 0; ids != null && i < ids.length() && ads.length() < count; i++) {
            String id = ids.getString(i);
            JSONObject ad = data.getJSONObject("ads").getJSONObject(id);
            String track = BASE + "/v1/track?slot=" + slot + "&ad=" + id + "&event=";
            ads.put(new JSONObject()
                    .put("id", id)
                    .put("priority", ids.length() - i)
                    .put("title", ad.getString("title"))
                    .put("description", ad.getString("description"))
                    .put("category", ad.getString("category"))
                    .put("call_to_action", ad.getString("call_to_action"))
                    .put("landing_url", ad.getString("landing_url"))
                    .put("icon_url", BASE + "/v1/creative/" + ad.getString("icon"))
                    .put("cover_url", BASE + "/v1/creative/" + ad.getString("cover"))
                    .put("impression_urls", new JSONArray().put(track + "impression"))
                    .put("click_urls", new JSONArray().put(track + "click")));
        }
        JSONObject info = new JSONObject()
                .put("format", "native")
                .put("width", request.intParam("w", 0))
                .put("height", request.intParam("h", 0));
        return StubReply.json(new JSONObject()
                .put("token", slot + "-" + System.currentTimeMillis())
                .put("info", info)
                .put("ads", ads));
    }
}
