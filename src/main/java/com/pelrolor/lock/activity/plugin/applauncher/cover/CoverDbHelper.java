/*
 * Creates and versions cover.db, which holds the single covercache table that AppDb reads and
 * writes.
 */
package com.pelrolor.lock.activity.plugin.applauncher.cover;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CoverDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "cover.db";
	private static final int DATABASE_VERSION = 1;
	
	public CoverDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}
	

    /**
     * AppEntry(Cursor) reads this column order by index, so reordering or inserting columns breaks
     * it.
     */
    protected void createTable(SQLiteDatabase db) {
    	StringBuilder buf = new StringBuilder();
    	buf.append("CREATE TABLE covercache (" +
    			"_id INTEGER PRIMARY KEY," +
    			"pkgname TEXT, " +
    			"intent TEXT, " +
    			"firsttime INTEGER, " +
                "updatetime INTEGER, " +
                "launchcount INTEGER, "+
                "weight INTEGER" +
                ");");
		db.execSQL(buf.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every stored row and rebuilds an empty table.
		db.execSQL("DROP TABLE IF EXISTS covercache");
		onCreate(db);
	}

	
}
