package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the weather-background service of api1.weather-service.example, from
 * stubs/data/weather_backgrounds.json: GET /v2/weather/backgounds (WallpaperSyncAdapter) lists one entry per
 * group of condition codes {day_color, night_color, day_url, night_url, condition_code}; GET
 * /v2/weather/images/GROUP_day.png (or _night.png) is that group's picture, a gradient from its colour.
 */
class WeatherBackgroundRoute implements Route {

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        JSONArray groups = new JSONObject(StubServer.readData("weather_backgrounds.json")).getJSONArray("groups");
        if (request.path.startsWith("/v2/weather/images/")) {
            String name = request.path.substring("/v2/weather/images/".length());
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                for (String time : new String[]{"day", "night"}) {
                    if (name.equals(group.getString("name") + "_" + time + ".png")) {
                        return StubReply.bytes("image/png", picture(Color.decode(group.getString(time + "_color"))));
                    }
                }
            }
            return StubReply.text(404, "text/plain", "no picture " + name);
        }
        String base = "http://" + request.host + "/v2/weather/images/";
        JSONArray list = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            list.put(new JSONObject().put("day_color", group.getString("day_color"))
                    .put("night_color", group.getString("night_color"))
                    .put("day_url", base + group.getString("name") + "_day.png")
                    .put("night_url", base + group.getString("name") + "_night.png")
                    .put("condition_code", group.getJSONArray("codes")));
        }
        return StubReply.json(list);
    }

    private static byte[] picture(Color color) throws Exception {
        BufferedImage image = new BufferedImage(180, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, color.brighter(), 0, 320, color.darker()));
        g.fillRect(0, 0, 180, 320);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
