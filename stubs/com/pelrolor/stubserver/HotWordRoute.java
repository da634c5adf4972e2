package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the hot-word service of api1.newsapi.example, from the hot words of
 * stubs/data/news.json: GET /v1/pelrolor/card/hotwords?page=P&amp;size=N (HotWordManager) answers
 * {card_title, items_data: [{keyword, title, img, url, type, color, isHot, isNew}]} for page P
 * (from 1); GET .../card/images/RRGGBB.png is a hot word's picture. POST /analytics/search/hotword
 * (HotWordManager, and HotWordCard on api.hotword.example) takes the searched word and answers
 * {status, keyword}.
 */
class HotWordRoute implements Route {
    private static final String BASE = "/v1/pelrolor/card";

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        if (request.path.equals("/analytics/search/hotword")) {
            String keyword = StubRequest.parse(request.body).get("keyword");
            if (!"POST".equals(request.method) || keyword == null) {
                return StubReply.text(400, "text/plain", "POST the form fields title, keyword and product");
            }
            return StubReply.json(new JSONObject().put("status", "ok").put("keyword", keyword));
        }
        if (request.path.startsWith(BASE + "/images/")) {
            return NewsRoute.picture(request.path.substring((BASE + "/images/").length()));
        }
        JSONObject hotWords = new JSONObject(StubServer.readData("news.json")).getJSONObject("hot_words");
        JSONArray words = hotWords.getJSONArray("items");
        int size = Math.max(1, request.intParam("size", 50));
        int page = Math.max(1, request.intParam("page", 1));
        String imageBase = "http://" + request.host + BASE + "/images/";
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(words.length(), page * size); i++) {
            JSONObject word = words.getJSONObject(i);
            items.put(new JSONObject().put("keyword", word.getString("keyword"))
                    .put("title", word.getString("title"))
                    .put("img", imageBase + word.getString("color").substring(1) + ".png")
                    .put("url", word.optString("url")).put("type", word.optString("type", "search"))
                    .put("color", i % 6).put("isHot", i < 3).put("isNew", i % 4 == 0));
        }
        return StubReply.json(new JSONObject().put("card_title", hotWords.getString("card_title"))
                .put("items_data", items));
    }
}
