package com.pelrolor.lock.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pelrolor.lock.activity.plugin.music.cache.SongItem;

import java.util.ArrayList;

/**
 * The songs on the device and their album art, read from the media store.
 */
public class AlbumArtUtils {

    /** Adds every music file of the media store to songs. */
    public static void loadSongs(Context context, ArrayList<SongItem> songs) {
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID};
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (c != null && c.moveToNext()) {
                SongItem song = new SongItem();
                song.musicId = c.getLong(0);
                song.title = c.getString(1);
                song.artist = c.getString(2);
                song.displayName = c.getString(3);
                song.duration = c.getLong(4);
                song.data = c.getString(5);
                song.albumId = c.getLong(6);
                songs.add(song);
            }
        }
    }
}
