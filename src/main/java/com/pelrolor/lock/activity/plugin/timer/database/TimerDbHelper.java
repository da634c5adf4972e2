/*
 * Opens the timer.db database at schema version 1 and creates its single timer table the first
 * time it is opened; TimerDao reaches the data only through this helper.
 */
package com.pelrolor.lock.activity.plugin.timer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 计时器数据库工具类
 */
public class TimerDbHelper extends SQLiteOpenHelper {

    public TimerDbHelper(Context context) {
        super(context, "timer.db", null, 1);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without _id gets the next
        // id automatically.
        db.execSQL("CREATE TABLE timer (_id INTEGER PRIMARY KEY, type INTEGER, sub_type INTEGER, title TEXT, time LONG, icon_path TEXT, notify_switch INTEGER, notification_bar_switch INTEGER, uuid INTEGER);");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the table and every stored timer before recreating the table
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + "timer");
        onCreate(db);
    }

}
