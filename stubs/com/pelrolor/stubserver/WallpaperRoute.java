package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;

/**
 * Stands in for the wallpaper service of www.lockscreen-api.example, from stubs/data/wallpapers.json
 * (WallpaperLoader): GET /v1/pelrolor/wallpaper/images?page=P&amp;size=N&amp;category=C lists page P (from
 * 1) of category C, or of every category but VIP without C; .../vip/wallpaper/images the VIP ones;
 * .../shuffle/wallpaper/images?size=N the next N of all of them in turn. Each answer is {results:
 * [{title, download, label, image_url, download_record_url, click_record_url, category}]}, empty past
 * the last page. GET .../wallpaper/files/ID is the picture of ID (ID_320x480.jpg its thumbnail; w and h
 * size it): a JPEG of one colour computed from ID. POST .../wallpaper/record counts a download or click.
 */
class WallpaperRoute implements Route {
    private static final String BASE = "/v1/pelrolor/";
    private static int shuffled;

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        String path = request.path;
        if (path.startsWith(BASE + "wallpaper/files/")) {
            String id = path.substring((BASE + "wallpaper/files/").length());
            if (id.endsWith("_320x480.jpg")) {
                return StubReply.bytes("image/jpeg", picture(id.substring(0, id.length() - 12), 320, 480));
            }
            return StubReply.bytes("image/jpeg", picture(id, request.intParam("w", 720), request.intParam("h", 1280)));
        }
        if (path.equals(BASE + "wallpaper/record")) {
            return StubReply.json(new JSONObject().put("ok", true));
        }
        JSONObject categories = new JSONObject(StubServer.readData("wallpapers.json")).getJSONObject("categories");
        JSONArray all = new JSONArray();
        String category = request.param("category", "");
        for (Iterator<String> names = categories.keys(); names.hasNext(); ) {
            String name = names.next();
            boolean vip = "VIP".equals(name);
            if (path.equals(BASE + "vip/wallpaper/images") ? vip
                    : path.equals(BASE + "shuffle/wallpaper/images") ? !vip
                    : category.isEmpty() ? !vip : name.equalsIgnoreCase(category)) {
                JSONArray list = categories.getJSONArray(name);
                for (int i = 0; i < list.length(); i++) {
                    all.put(item(request.host, name, list.getJSONObject(i)));
                }
            }
        }
        int size = Math.max(1, request.intParam("size", 21));
        JSONArray results = new JSONArray();
        if (path.equals(BASE + "shuffle/wallpaper/images")) {
            for (int i = 0; i < Math.min(size, all.length()); i++) {
                results.put(all.get((shuffled + i) % all.length()));
            }
            shuffled += results.length();
        } else if (path.equals(BASE + "vip/wallpaper/images") || path.equals(BASE + "wallpaper/images")) {
            int page = Math.max(1, request.intParam("page", 1));
            for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
                results.put(all.get(i));
            }
        } else {
            return StubReply.text(404, "text/plain", "no wallpapers at " + path);
        }
        return StubReply.json(new JSONObject().put("results", results));
    }

    private static JSONObject item(String host, String category, JSONObject wallpaper) throws Exception {
        String id = wallpaper.getString("id");
        String base = "https://" + host + BASE + "wallpaper/";
        return new JSONObject().put("title", wallpaper.getString("title"))
                .put("download", wallpaper.getInt("download"))
                .put("label", wallpaper.getString("label"))
                .put("image_url", base + "files/" + id)
                .put("download_record_url", base + "record?type=download&id=" + id)
                .put("click_record_url", base + "record?type=click&id=" + id)
                .put("category", category);
    }

    /** A JPEG of width x height in the colour of id: its hue and shade come from the id's hash. */
    static byte[] picture(String id, int width, int height) throws Exception {
        int hash = id.hashCode();
        Color color = Color.getHSBColor((hash & 0xFFFF) / 65536f, 0.45f + ((hash >>> 16) & 0xFF) / 1024f,
                0.55f + ((hash >>> 24) & 0x7F) / 512f);
        BufferedImage image = new BufferedImage(Math.max(1, Math.min(width, 2048)), Math.max(1, Math.min(height, 2048)),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
