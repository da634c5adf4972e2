/*
 * Stores a list of songs in the musiccache SQLite table and reads them back as whole SongItem
 * rows, as music ids only, or as one row picked by cursor position. One shared instance wraps a
 * MusicDbHelper, and each method opens the database itself. If opening or querying fails, the
 * method ends quietly with 0, null or the lists as they stand. Rows go in through insertAll from
 * ContentValues built by toContentValues and come out through SongItem's index-based constructor,
 * so the table's column order ties the two together.
 */
package com.pelrolor.lock.activity.plugin.music.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MusicCache {
    private static MusicCache instance;
    private MusicDbHelper dbHelper;

    public static MusicCache getInstance(Context context) {
        // The application context is the one kept; later calls return the same instance and ignore
        // their context argument.
        if (instance == null) {
            instance = new MusicCache(context.getApplicationContext());
        }
        return instance;
    }

    private MusicCache(Context context) {
        dbHelper = new MusicDbHelper(context);
    }

    public void clearAll() {
        try {
            // Errors are swallowed, so a failed delete leaves the old rows in place with no sign
            // to the caller.
            dbHelper.getReadableDatabase().execSQL("DELETE FROM musiccache");
        } catch (Exception e) {
        }
    }

    /**
     * Returns list.size() only when every row went in, otherwise 0; an empty list commits nothing
     * and also returns 0, so 0 does not by itself mean failure.
     */
    public int insertAll(ArrayList<ContentValues> list) {
        SQLiteDatabase database;
        try {
            database = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            return 0;
        }
        try {
            database.beginTransaction();
            for (int i = 0, size = list.size(); i < size; i++) {
                // insert returns -1 on failure, and returning here skips setTransactionSuccessful,
                // so endTransaction rolls back rows already inserted; for example, three rows with
                // the second failing leave none stored.
                if (database.insert("musiccache", null, list.get(i)) < 0) {

                    return 0;
                }
            }
            database.setTransactionSuccessful();
            return list.size();
        } catch (Exception e) {

            return 0;
        } finally {
            // Runs on every path after beginTransaction, early returns included; without the
            // success mark it ends the transaction as a rollback.
            database.endTransaction();
        }
    }

    public  void loadAll(ArrayList<SongItem> allSong,
                              ArrayList<Long> allSongIds) {

        SQLiteDatabase database;
        try {
            database = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            return;
        }

        StringBuilder where = new StringBuilder();
        where.append("SELECT * FROM musiccache");

        // The lists are cleared only after the database opens, so a failed open leaves the
        // caller's old contents, while a failure mid-read leaves the rows read so far.
        allSong.clear();
        allSongIds.clear();
        Cursor c = null;
        try {
            c = database.rawQuery(where.toString(), null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // SongItem reads columns by index, which fits SELECT * because the table's
                    // order is _id, musicid, title, artist, displayname, duration, data, albumid.
                    SongItem item = new SongItem(c);
                    allSong.add(item);
                    // allSongIds stays index-aligned with allSong, one id per song in the same
                    // order.
                    allSongIds.add(item.musicId);
                }
            }
        } catch (Exception e) {

            return;
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    public  void loadMusicIds(ArrayList<Long> allSongIds) {

        SQLiteDatabase database;
        try {
            database = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            return;
        }

        StringBuilder where = new StringBuilder();
        where.append("SELECT _id, musicid FROM musiccache");

        allSongIds.clear();
        Cursor c = null;
        try {
            c = database.rawQuery(where.toString(), null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Index 1 is musicid in this two-column select.
                    allSongIds.add(c.getLong(1));
                }
            }
        } catch (Exception e) {

            return;
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * position is the row's 0-based index in the query result, not its _id; an index out of range
     * makes moveToPosition fail and null is returned. Each call queries the whole table.
     */
    public  SongItem loadSong(int position) {
        SQLiteDatabase database;
        try {
            database = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            return null;
        }

        StringBuilder where = new StringBuilder();
        where.append("SELECT * FROM musiccache");
        SongItem song = null;
        Cursor c = null;
        try {
            c = database.rawQuery(where.toString(), null);
            if (c != null && c.moveToPosition(position)) {
                song = new SongItem(c);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return song;
    }

    public  ContentValues toContentValues(SongItem song) {
        // Seven puts to match the capacity; _id is left out, so the INTEGER PRIMARY KEY is
        // assigned on insert.
        final ContentValues values = new ContentValues(7);
        values.put("musicid", song.musicId);
        values.put("title", song.title);
        values.put("artist", song.artist);
        values.put("displayname", song.displayName);
        values.put("duration", song.duration);
        values.put("data", song.data);
        values.put("albumid", song.albumId);
        return values;
    }
}
