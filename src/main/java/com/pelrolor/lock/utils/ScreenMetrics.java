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

    private ScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
        this.density = metrics.density;
        this.defaultSize = Math.min(this.width, this.height) / 2;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        this.statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static synchronized void init(Context context) {
        instance = new ScreenMetrics(context.getApplicationContext());
    }

    public static ScreenMetrics getInstance() {
        return instance;
    }
}
