/*
 * Draws every style image in memory instead of storing image files. The places method lays count
 * equal squares, with 40-pixel gaps, across the 600-pixel frame: count 2 gives sides of 240 at x
 * 40 and 320, y 180. The frame method clears those squares to transparency, preview scales the
 * frame onto grey at half size, and zip writes style.json with the same places. A style's preview
 * or zip path is matched before the list, other paths answer 404, and list pages count from 0.
 */
package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the main-screen style service of www.content-server.example, from
 * stubs/data/mainscreen_styles.json: GET /v1/pelrolor/mainscreen/pattern?page=P&amp;size=N
 * (PatternListLoader) lists page P of the styles as {items_data: [{type, title, url, preview, free, sku,
 * is_show_ad}]}; GET .../previews/NAME.png is a style's preview; GET .../styles/NAME.zip is the style
 * (StyleDownloadManager, StyleLoader): NAME/style.json, a frame in the style's colour with a hole per
 * picture place, the pictures of those places and the preview.
 */
class MainScreenStyleRoute implements Route {
    private static final String BASE = "/v1/pelrolor/mainscreen/";
    private static final int SIDE = 600;

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        JSONArray styles = new JSONObject(StubServer.readData("mainscreen_styles.json")).getJSONArray("styles");
        String path = request.path;
        for (int i = 0; i < styles.length(); i++) {
            JSONObject style = styles.getJSONObject(i);
            String name = style.getString("name");
            Color color = Color.decode(style.getString("color"));
            if (path.equals(BASE + "previews/" + name + ".png")) {
                return StubReply.bytes("image/png", image(preview(color, style.getInt("places")), "png"));
            }
            if (path.equals(BASE + "styles/" + name + ".zip")) {
                return StubReply.bytes("application/zip", zip(name, color, style.getInt("places")));
            }
        }
        if (!path.equals(BASE + "pattern")) {
            return StubReply.text(404, "text/plain", "no style at " + path);
        }
        int size = Math.max(1, request.intParam("size", 10));
        int page = Math.max(0, request.intParam("page", 0));
        String base = "http://" + request.host + BASE;
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(styles.length(), (page + 1) * size); i++) {
            JSONObject style = styles.getJSONObject(i);
            items.put(new JSONObject().put("type", 1).put("title", style.getString("title"))
                    .put("url", base + "styles/" + style.getString("name") + ".zip")
                    .put("preview", base + "previews/" + style.getString("name") + ".png")
                    .put("free", true).put("sku", "").put("is_show_ad", false));
        }
        return StubReply.json(new JSONObject().put("items_data", items));
    }

    /** The places of the pictures: a row of squares across the middle of the frame. */
    private static int[][] places(int count) {
        int side = (SIDE - 40 * (count + 1)) / count;
        int[][] places = new int[count][];
        for (int i = 0; i < count; i++) {
            places[i] = new int[]{40 + i * (side + 40), (SIDE - side) / 2, side, side};
        }
        return places;
    }

    private static BufferedImage frame(Color color, int count) {
        BufferedImage image = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, SIDE, SIDE);
        g.setComposite(AlphaComposite.Clear);
        for (int[] p : places(count)) {
            g.fillRect(p[0], p[1], p[2], p[3]);
        }
        g.dispose();
        return image;
    }

    private static BufferedImage preview(Color color, int count) {
        BufferedImage image = new BufferedImage(SIDE / 2, SIDE / 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, SIDE / 2, SIDE / 2);
        g.drawImage(frame(color, count), 0, 0, SIDE / 2, SIDE / 2, null);
        g.dispose();
        return image;
    }

    private static BufferedImage solid(Color color, int side) {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, side, side);
        g.dispose();
        return image;
    }

    private static byte[] zip(String name, Color color, int count) throws Exception {
        JSONArray images = new JSONArray();
        int[][] places = places(count);
        for (int i = 0; i < count; i++) {
            images.put(new JSONObject().put("x", places[i][0]).put("y", places[i][1]).put("width", places[i][2])
                    .put("height", places[i][3]).put("file", "photo" + (i + 1) + ".jpg"));
        }
        JSONObject config = new JSONObject().put("width", SIDE).put("height", SIDE).put("background", "frame.png")
                .put("images", images);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, name + "/style.json", config.toString().getBytes(StandardCharsets.UTF_8));
            put(zip, name + "/frame.png", image(frame(color, count), "png"));
            put(zip, name + "/preview.jpg", image(preview(color, count), "jpg"));
            for (int i = 0; i < count; i++) {
                put(zip, name + "/photo" + (i + 1) + ".jpg", image(solid(color.darker(), places[i][2]), "jpg"));
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String entry, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] image(BufferedImage image, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
