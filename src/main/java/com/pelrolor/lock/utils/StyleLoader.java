package com.pelrolor.lock.utils;

import com.pelrolor.lock.activity.lockstyle.pattern.model.OnlineStyleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a downloaded main-screen style from its folder: style.json gives the picture's size, its
 * background file and the places of the user's pictures, and is sized to fit the screen's width.
 */
public class StyleLoader {
    private final int screenWidth;
    private final int screenHeight;

    public StyleLoader(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /** The style in folder styleDir, or null when its style.json is missing or unreadable. */
    public OnlineStyleInfo loadStyle(String styleDir) {
        File config = new File(styleDir, "style.json");
        try (InputStream in = new FileInputStream(config)) {
            byte[] data = new byte[(int) config.length()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            int width = json.getInt("width");
            int height = json.getInt("height");
            // Scaled down only, to the screen's width and height.
            float scale = Math.min(1f, Math.min((float) this.screenWidth / width, (float) this.screenHeight / height));
            String background = json.optString("background", null);
            OnlineStyleInfo info = new OnlineStyleInfo((int) (width * scale), (int) (height * scale),
                    background == null ? null : new File(styleDir, background).getPath());
            JSONArray images = json.optJSONArray("images");
            for (int i = 0; images != null && i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                OnlineStyleInfo.ImageSlot slot = new OnlineStyleInfo.ImageSlot();
                slot.x = (int) (image.getInt("x") * scale);
                slot.y = (int) (image.getInt("y") * scale);
                slot.width = (int) (image.getInt("width") * scale);
                slot.height = (int) (image.getInt("height") * scale);
                slot.file = new File(styleDir, image.getString("file")).getPath();
                info.getSlots().add(slot);
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
