/*
 * Content provider that keeps wallpaper settings in the "wallpaper" shared preferences instead of
 * a table. Only update does work: query, getType and insert return null, and delete returns 0.
 */
package com.talvivia.android.weatherlibrary.sync.wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

public class WallpaperProvider extends ContentProvider {

    /**
     * Created once in onCreate and reused by every update call.
     */
    private SharedPreferences.Editor prefsEditor;

    @Override
    public boolean onCreate() {
        prefsEditor = getContext().getSharedPreferences("wallpaper", 0).edit();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Each key is the field name with the condition code appended, so condition_code 32 writes
        // day_color32, day_url32, night_color32 and night_url32; the uri and selection arguments
        // are ignored.
        prefsEditor.putString("day_color" + values.getAsString("condition_code"), values.getAsString("day_color"));
        prefsEditor.putString("day_url" + values.getAsString("condition_code"), values.getAsString("day_url"));
        prefsEditor.putString("night_color" + values.getAsString("condition_code"), values.getAsString("night_color"));
        prefsEditor.putString("night_url" + values.getAsString("condition_code"), values.getAsString("night_url"));
        prefsEditor.commit();
        // Reports one row whatever the values contained.
        return 1;
    }
}
