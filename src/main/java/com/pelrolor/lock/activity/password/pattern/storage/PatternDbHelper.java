/*
 * Opens "pattern.db" at schema version 1 and creates the single pattern table that PatternDao
 * reads and writes.
 */
package com.pelrolor.lock.activity.password.pattern.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 图案数据库
 */
public class PatternDbHelper extends SQLiteOpenHelper {

	public PatternDbHelper(Context context) {
		super(context, "pattern.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// In SQLite, "_id INTEGER PRIMARY KEY" is an alias for the rowid, so the id that insert
		// returns is the row's _id.
		String createSql = "CREATE TABLE "
				+ "pattern"
				+ " (_id INTEGER PRIMARY KEY, resource_type INTEGER, pattern_title TEXT, pattern_category INTEGER, pattern_file_path TEXT, pattern_download_url TEXT, open_or_close INTEGER, _order INTEGER)";
		db.execSQL(createSql + ";");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and creates it again, so every stored row is lost.
		String dropSql = "DROP TABLE IF EXISTS " + "pattern";
		db.execSQL(dropSql);
		onCreate(db);
	}
}
