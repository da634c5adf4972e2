package com.pelrolor.lock.activity.lockstyle.pattern.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded main-screen style as StyleLoader reads it from its folder: a background picture of
 * picWidth x picHeight and the places on it that hold the user's pictures.
 */
public class OnlineStyleInfo {

    /** A place for one picture, in the style's pixels, and the file that holds its picture. */
    public static class ImageSlot {
        public int x;
        public int y;
        public int width;
        public int height;
        public String file;
    }

    private int picWidth;
    private int picHeight;
    private String background;
    private final List<ImageSlot> slots = new ArrayList<>();

    public OnlineStyleInfo(int picWidth, int picHeight, String background) {
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.background = background;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    /** The background picture's file, or null when the style has none. */
    public String getBackground() {
        return background;
    }

    public List<ImageSlot> getSlots() {
        return slots;
    }
}
