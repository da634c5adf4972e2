package com.pelrolor.lock.activity.password.pattern.storage;

import android.database.Cursor;

/**
 * One row of the pattern table: a built-in look set (type 1001, one of LockAssets' categories) or a
 * downloaded one (type 1002, unpacked into filePath).
 */
public class LocalPatternItem {
    public long id;
    /** 1001 built in, 1002 downloaded. */
    public int resourceType;
    public String title;
    /** The LockAssets category of a built-in set. */
    public int category;
    /** The folder a downloaded set was unpacked to. */
    public String filePath;
    public String downloadUrl;
    /** 1 when the set has a page in the chooser, else 0. */
    public int openState;
    public int order;

    public LocalPatternItem() {
    }

    public LocalPatternItem(Cursor c) {
        this.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        this.resourceType = c.getInt(c.getColumnIndexOrThrow("resource_type"));
        this.title = c.getString(c.getColumnIndexOrThrow("pattern_title"));
        this.category = c.getInt(c.getColumnIndexOrThrow("pattern_category"));
        this.filePath = c.getString(c.getColumnIndexOrThrow("pattern_file_path"));
        this.downloadUrl = c.getString(c.getColumnIndexOrThrow("pattern_download_url"));
        this.openState = c.getInt(c.getColumnIndexOrThrow("open_or_close"));
        this.order = c.getInt(c.getColumnIndexOrThrow("_order"));
    }
}
