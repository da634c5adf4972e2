package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stands in for the remote configuration that ConfigUpdater.requestConfiguration fetches:
 * GET https://api.lockconfig.example/v0/lockheadlines/configuration?version_code=&device_id=&campaign=.
 * The answer comes from stubs/data/config.json: its defaults, then the request's campaign, then the
 * version rules that the request's version_code reaches; update_notice (hours between update notices) is set when version_code is
 * below latest_version_code.
 */
class ConfigRoute implements Route {

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        JSONObject data = new JSONObject(StubServer.readData("config.json"));
        int version = request.intParam("version_code", -1);
        JSONObject answer = new JSONObject();
        copy(data.getJSONObject("defaults"), answer);
        JSONObject campaign = data.getJSONObject("campaigns").optJSONObject(request.param("campaign", "").toLowerCase());
        if (campaign != null) {
            copy(campaign, answer);
        }
        JSONArray rules = data.getJSONArray("versions");
        for (int i = 0; i < rules.length(); i++) {
            if (version >= rules.getJSONObject(i).getInt("from_version_code")) {
                copy(rules.getJSONObject(i).getJSONObject("set"), answer);
            }
        }
        answer.put("headlines_search_url", data.getString("search_url").replace("{partner}", (String) answer.remove("partner")));
        answer.put("update_link", data.getString("update_link"));
        answer.put("update_notice", version >= 0 && version < data.getInt("latest_version_code") ? data.getInt("update_notice_hours") : 0);
        return StubReply.json(answer);
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
