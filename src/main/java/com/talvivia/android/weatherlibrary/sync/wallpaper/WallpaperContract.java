/*
 * Defines the content URI for the wallpaper authority and, below it, the "wallpaper" path URI that
 * the sync adapter updates and notifies on.
 */
package com.talvivia.android.weatherlibrary.sync.wallpaper;

import android.net.Uri;
import android.provider.BaseColumns;

public class WallpaperContract {
    public static final Uri contentUri = Uri.parse("content://com.talvivia.android.weatherlibrary.sync.wallpaper2");

    public static class WallpaperEntry implements BaseColumns {
        public static final Uri wallpaperUri;

        static {
            wallpaperUri = contentUri.buildUpon().appendPath("wallpaper").build();
        }
    }
}
