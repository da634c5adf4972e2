package com.pelrolor.lock.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and the status bar's height, read once by LockerApplication at start-up.
 */
public class ScreenMetrics {
    private static ScreenMetrics instance;

    public int width;
    public int height;
    public int statusBarHeight;
    public float density;
    /** Side of a cropped picture when the caller gives none: half the screen's shorter side. */
    public int defaultSize;
    /**
     * The shape crop screen: the side of the picture it writes (a pattern button, a fifth of the
     * screen's width), the radius its frame starts with, and the size pictures are decoded at.
     */
    public int cropSize;
    public int cropRadius;
    public int maxWidth;
    public int maxHeight;
    /** Whether the device shows a navigation bar, and its height in pixels. */
    public boolean hasNavBar;
    public int navBarHeight;
    /** The screen's height over its width, e.g. 16/9 for 1080x1920: the crop frame's shape. */
    public float aspectRatio;

    private ScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
        this.density = metrics.density;
        this.defaultSize = Math.min(this.width, this.height) / 2;
        this.cropSize = this.width / 5;
        this.cropRadius = this.width / 3;
        this.maxWidth = this.width;
        this.maxHeight = this.height;
        this.aspectRatio = this.width > 0 ? (float) this.height / this.width : 1f;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        this.statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        int navId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        this.navBarHeight = navId > 0 ? context.getResources().getDimensionPixelSize(navId) : 0;
        int showId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        this.hasNavBar = showId > 0 && context.getResources().getBoolean(showId);
    }

    public static synchronized void init(Context context) {
        instance = new ScreenMetrics(context.getApplicationContext());
    }

    public static ScreenMetrics getInstance() {
        return instance;
    }
}
