package com.pelrolor.lock.activity.lockstyle.data;

import android.database.Cursor;

/**
 * One row of the main screen style table: a built-in style (0 slide, 1 my name, 2 my lover,
 * 3 puzzle) or a downloaded one (4) with the folder it was unpacked to.
 */
public class StyleEntity {
    public long id;
    public String title;
    public int style;
    public String downloadUrl;
    public String filePath;
    /** 1 for the style the lock screen shows, else 0. */
    public int selected;

    public StyleEntity() {
    }

    public StyleEntity(Cursor c) {
        this.id = c.getLong(c.getColumnIndexOrThrow(StyleDbHelper.MAIN_SCREEN_STYLE_COL_ID));
        this.title = c.getString(c.getColumnIndexOrThrow(StyleDbHelper.MAIN_SCREEN_STYLE_COL_TITLE));
        this.style = c.getInt(c.getColumnIndexOrThrow(StyleDbHelper.MAIN_SCREEN_STYLE_COL_STYLE));
        this.downloadUrl = c.getString(c.getColumnIndexOrThrow(StyleDbHelper.MAIN_SCREEN_STYLE_COL_URL));
        this.filePath = c.getString(c.getColumnIndexOrThrow(StyleDbHelper.MAIN_SCREEN_STYLE_COL_PATH));
        this.selected = c.getInt(c.getColumnIndexOrThrow(StyleDbHelper.MAIN_SCREEN_STYLE_COL_SELECTED));
    }
}
