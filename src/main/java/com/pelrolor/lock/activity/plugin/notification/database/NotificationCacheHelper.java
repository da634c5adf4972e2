/*
 * Opens the notification.db SQLite database and, on first use, creates its single
 * notificationcache table with an _id integer key and a pkgname column.
 */
package com.pelrolor.lock.activity.plugin.notification.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationCacheHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    public final static String TABLE_NAME = "notificationcache";

    public NotificationCacheHelper(Context context) {
        super(context, "notification.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    protected void createTables(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder("CREATE TABLE ").append(TABLE_NAME)
                .append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY")
                .append(",").append("pkgname").append(" INTEGER")
                .append(");");
        db.execSQL((builder.toString()));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops the table and its cached rows before recreating it, so
        // no data is carried across versions.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
