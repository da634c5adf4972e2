/*
 * Defines the one table of lock-screen style entries and opens it through SQLiteOpenHelper, which
 * calls onCreate on first use. The column constants are public so StyleDao's SQL and ContentValues
 * use the same names. Raising the version drops and recreates the table, discarding every stored
 * row.
 */
package com.pelrolor.lock.activity.lockstyle.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class StyleDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "main_screen_style.db";
    /**
     * Raising this number runs onUpgrade on existing installs, which empties the table.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String MAIN_SCREEN_STYLE_TABLE = "main_screen_style";
    public static final String MAIN_SCREEN_STYLE_COL_ID = BaseColumns._ID;
    public static final String MAIN_SCREEN_STYLE_COL_TITLE = "title";
    public static final String MAIN_SCREEN_STYLE_COL_STYLE = "style";
    public static final String MAIN_SCREEN_STYLE_COL_URL = "download_url";
    public static final String MAIN_SCREEN_STYLE_COL_PATH = "file_path";
    /**
     * Stored as INTEGER; the adapter treats 1 as selected.
     */
    public static final String MAIN_SCREEN_STYLE_COL_SELECTED = "style_selected";

    public StyleDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserts that leave _id out get
        // a fresh id.
        db.execSQL("CREATE TABLE " + MAIN_SCREEN_STYLE_TABLE + " (" +
                MAIN_SCREEN_STYLE_COL_ID + " INTEGER PRIMARY KEY, " +
                MAIN_SCREEN_STYLE_COL_TITLE + " TEXT, " +
                MAIN_SCREEN_STYLE_COL_STYLE + " INTEGER, " +
                MAIN_SCREEN_STYLE_COL_URL + " TEXT, " +
                MAIN_SCREEN_STYLE_COL_PATH + " TEXT, " +
                MAIN_SCREEN_STYLE_COL_SELECTED + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MAIN_SCREEN_STYLE_TABLE);
        onCreate(db);
    }
}
