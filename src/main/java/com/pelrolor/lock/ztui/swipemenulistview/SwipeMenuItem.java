/*
 * Holds the settings of one menu button that SwipeMenuLayout reads when it builds a row: a
 * background drawable, an image resource id for the icon, and a width in pixels.
 */
package com.pelrolor.lock.ztui.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, icon and width in pixels.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private int icon;
    /**
     * Pixel width of the button. SwipeMenuLayout also adds these widths up to get the menu width,
     * so a width left at 0 gives a button with no room.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return this.background;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return this.icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }
}
