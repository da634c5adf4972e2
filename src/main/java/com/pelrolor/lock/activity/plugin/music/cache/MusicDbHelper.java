/*
 * Creates and versions music.db, which holds the single musiccache table that MusicCache reads and
 * writes.
 */
package com.pelrolor.lock.activity.plugin.music.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDbHelper extends SQLiteOpenHelper {

	public MusicDbHelper(Context context) {
		super(context, "music.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	protected void createTable(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder(256);
		// This column order is what SongItem's index-based constructor relies on.
		builder.append("CREATE TABLE musiccache (_id INTEGER PRIMARY KEY,");
		builder.append("musicid INTEGER, title TEXT, artist TEXT,");
		builder.append(" displayname TEXT, duration INTEGER, data TEXT,");
		builder.append("albumid INTEGER);");
		db.execSQL(builder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// An upgrade keeps existing rows and appends albumid as the last column, matching the
			// order a fresh create gives.
			db.execSQL("ALTER TABLE musiccache ADD COLUMN albumid INTEGER");
		} else {
			db.execSQL("DROP TABLE IF EXISTS musiccache");
			onCreate(db);
		}
	}
}
