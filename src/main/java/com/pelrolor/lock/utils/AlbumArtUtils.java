/*
 * Reads the device's music from the media store into SongItem objects, sorted by title, and opens
 * an album's cover through the album-art content URI, decoding it into a Bitmap. The two methods
 * share no state, and musicPackages is a fixed-size list of player packages.
 */
package com.pelrolor.lock.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelrolor.lock.activity.plugin.music.cache.SongItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The songs on the device and their album art, read from the media store.
 */
public class AlbumArtUtils {

    /** Adds every music file of the media store to songs. */
    public static void loadSongs(Context context, ArrayList<SongItem> songs) {
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID};
        // The selection keeps only rows whose IS_MUSIC value is nonzero. Try-with-resources closes
        // the cursor, and it also accepts a null cursor by skipping the close.
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor ends the loop at once, so nothing is added.
            while (c != null && c.moveToNext()) {
                SongItem song = new SongItem();
                song.musicId = c.getLong(0);
                song.title = c.getString(1);
                song.artist = c.getString(2);
                song.displayName = c.getString(3);
                song.duration = c.getLong(4);
                song.data = c.getString(5);
                song.albumId = c.getLong(6);
                // The list is only appended to, never cleared, so calling this twice on the same
                // list adds every song twice.
                songs.add(song);
            }
        }
    }

    /** Music players whose notifications tell the playing song. */
    public static final List<String> musicPackages = Arrays.asList("com.android.music", "com.google.android.music",
            "com.sec.android.app.music", "com.htc.music", "com.miui.player", "com.spotify.music",
            "com.netease.cloudmusic", "com.tencent.qqmusic", "com.kugou.android");

    /** The cover of the album albumId, or fallback when it has none. */
    public static Bitmap getAlbumArt(Context context, long albumId, Bitmap fallback) {
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? bitmap : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }
}
