/*
 * Draws every pattern image in memory. Look n is the set's colour mixed toward white by (n-1)/12,
 * so look 9 is two-thirds white. Each normal image is that shade at alpha 96 of 255, and each
 * pressed image is the same shade fully opaque. List pages count from 0, and the list's links use
 * https.
 */
package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the online pattern service of api.example, from stubs/data/patterns.json:
 * GET /v1/pelrolor/pattern?page=P&amp;size=N (PatternLoader) lists page P of the sets as
 * {items_data: [{title, pattern, preview, icon, free, sku}]}; GET .../sets/NAME.zip is a set
 * (PatternDownloader, PictureFragment): NAME/normal_1.png .. normal_9.png and pressed_1.png ..
 * pressed_9.png, nine looks in shades of the set's colour, a pale normal and a full pressed dot
 * each; GET .../previews/NAME.png and .../icons/NAME.png are the set's preview and list icon.
 */
class PatternRoute implements Route {
    private static final String BASE = "/v1/pelrolor/pattern";

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        JSONArray sets = new JSONObject(StubServer.readData("patterns.json")).getJSONArray("patterns");
        String path = request.path;
        for (int i = 0; i < sets.length(); i++) {
            String name = sets.getJSONObject(i).getString("name");
            Color color = Color.decode(sets.getJSONObject(i).getString("color"));
            if (path.equals(BASE + "/sets/" + name + ".zip")) {
                return StubReply.bytes("application/zip", zip(name, color));
            }
            if (path.equals(BASE + "/previews/" + name + ".png")) {
                return StubReply.bytes("image/png", png(solid(color, 240)));
            }
            if (path.equals(BASE + "/icons/" + name + ".png")) {
                return StubReply.bytes("image/png", png(solid(color, 64)));
            }
        }
        if (!path.equals(BASE)) {
            return StubReply.text(404, "text/plain", "no pattern at " + path);
        }
        int size = Math.max(1, request.intParam("size", 10));
        int page = Math.max(0, request.intParam("page", 0));
        String base = "https://" + request.host + BASE;
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(sets.length(), (page + 1) * size); i++) {
            JSONObject set = sets.getJSONObject(i);
            String name = set.getString("name");
            items.put(new JSONObject().put("title", set.getString("title"))
                    .put("pattern", base + "/sets/" + name + ".zip")
                    .put("preview", base + "/previews/" + name + ".png")
                    .put("icon", base + "/icons/" + name + ".png")
                    .put("free", true).put("sku", ""));
        }
        return StubReply.json(new JSONObject().put("items_data", items));
    }

    private static byte[] zip(String name, Color color) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int look = 1; look <= 9; look++) {
                // Look 1 is the colour itself; later looks are lighter shades of it.
                Color shade = mix(color, Color.WHITE, (look - 1) / 12f);
                put(zip, name + "/normal_" + look + ".png", png(solid(new Color(shade.getRed(), shade.getGreen(), shade.getBlue(), 96), 48)));
                put(zip, name + "/pressed_" + look + ".png", png(solid(shade, 48)));
            }
        }
        return bytes.toByteArray();
    }

    private static Color mix(Color a, Color b, float part) {
        return new Color(Math.round(a.getRed() + (b.getRed() - a.getRed()) * part),
                Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * part),
                Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * part));
    }

    private static BufferedImage solid(Color color, int side) {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, side, side);
        g.dispose();
        return image;
    }

    private static void put(ZipOutputStream zip, String entry, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
