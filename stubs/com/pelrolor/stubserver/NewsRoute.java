package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the lock-screen news feed of www.newsapi.example, from the headlines of
 * stubs/data/news.json: GET /v0/lockheadlines/news/content?category=C&amp;op=O&amp;time=T&amp;size=N
 * (NewsContentItem, NewsUrlBuilder) answers {has_more, items_data: [{content_id, layout, url, title,
 * source, desc, viewed, created_at, img: [{url}]}], banners: []}: category "new" is every headline,
 * another one only its own; op 0 is the newest page, op 1 (refresh) the headlines newer than T and op 2
 * (load more) the N after T. GET .../news/images/RRGGBB.png is a picture of that colour and
 * GET /articles/NAME a plain page for a headline's or a hot word's link.
 */
class NewsRoute implements Route {
    private static final String BASE = "/v0/lockheadlines/news";

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        if (request.path.startsWith(BASE + "/images/")) {
            return picture(request.path.substring((BASE + "/images/").length()));
        }
        JSONObject data = new JSONObject(StubServer.readData("news.json"));
        JSONArray headlines = data.getJSONArray("headlines");
        if (request.path.startsWith("/articles/")) {
            for (JSONArray linked : new JSONArray[]{headlines, data.getJSONObject("hot_words").getJSONArray("items")}) {
                for (int i = 0; i < linked.length(); i++) {
                    JSONObject headline = linked.getJSONObject(i);
                    if (headline.optString("url").endsWith(request.path)) {
                        return StubReply.text(200, "text/html; charset=utf-8", "<html><head><title>"
                                + headline.getString("title") + "</title></head><body><h1>" + headline.getString("title")
                                + "</h1><p>" + headline.optString("desc") + "</p></body></html>");
                    }
                }
            }
            return StubReply.text(404, "text/plain", "no article at " + request.path);
        }
        String category = request.param("category", "new");
        int op = request.intParam("op", 0);
        long time = parseTime(request.param("time", "0"));
        int size = Math.max(1, request.intParam("size", 10));
        JSONArray items = new JSONArray();
        boolean hasMore = false;
        for (int i = 0; i < headlines.length(); i++) {
            JSONObject headline = headlines.getJSONObject(i);
            if (!"new".equals(category) && !category.equals(headline.getString("category"))) {
                continue;
            }
            long created = parseTime(headline.getString("created_at"));
            if ((op == 1 && created <= time) || (op == 2 && created >= time)) {
                continue;
            }
            if (items.length() == size) {
                hasMore = true;
                break;
            }
            items.put(item(headline, "http://" + request.host + BASE + "/images/"));
        }
        return StubReply.json(new JSONObject().put("has_more", hasMore).put("items_data", items)
                .put("banners", new JSONArray()));
    }

    private static JSONObject item(JSONObject headline, String imageBase) throws Exception {
        JSONArray images = new JSONArray();
        JSONArray colors = headline.optJSONArray("images");
        for (int i = 0; colors != null && i < colors.length(); i++) {
            images.put(new JSONObject().put("url", imageBase + colors.getString(i).substring(1) + ".png"));
        }
        return new JSONObject().put("content_id", headline.optInt("content_id", 5))
                .put("layout", headline.getInt("layout")).put("url", headline.getString("url"))
                .put("title", headline.getString("title")).put("source", headline.getString("source"))
                .put("desc", headline.getString("desc")).put("viewed", headline.getInt("viewed"))
                .put("created_at", headline.getString("created_at")).put("img", images);
    }

    private static long parseTime(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** NAME is RRGGBB.png: a picture of that one colour. */
    static StubReply picture(String name) throws Exception {
        if (!name.matches("[0-9a-fA-F]{6}\\.png")) {
            return StubReply.text(404, "text/plain", "no picture " + name);
        }
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode("#" + name.substring(0, 6)));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return StubReply.bytes("image/png", out.toByteArray());
    }
}
