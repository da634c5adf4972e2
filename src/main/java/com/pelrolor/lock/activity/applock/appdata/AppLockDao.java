/*
 * Keeps the package names of the locked apps in the applock table through one shared instance.
 * Each call locks on the database helper, opens a database, runs one query, insert or delete, and
 * closes what it opened in a finally block. Errors are swallowed, so the caller gets no sign of a
 * failed write, and a failed read returns whatever rows were gathered before it.
 */
package com.pelrolor.lock.activity.applock.appdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolor.lock.db.LockerDatabaseHelper;

import java.util.ArrayList;

/**
 * The packages of the locked apps, kept in the applock table of the database. Like
 * SharedPrefStore it opens the database for each call and closes it again.
 */
public class AppLockDao {
    /**
     * Volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private volatile static AppLockDao instance = null;
    private LockerDatabaseHelper dbHelper;

    public static AppLockDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLockDao.class) {
                // Checked again under the lock so two threads that both saw null build only one;
                // the first caller's context is the one kept.
                if (instance == null) {
                    instance = new AppLockDao(context);
                }
            }
        }
        return instance;
    }

    private AppLockDao(Context context) {
        this.dbHelper = LockerDatabaseHelper.getInstance(context);
    }

    /**
     * The locked packages in the order they were added; an empty list when none is locked or the
     * table can't be read.
     */
    public ArrayList<String> getPackageNames() {
        ArrayList<String> packages = new ArrayList<>();
        // The helper hands out one cached database, so without this lock one call's close could
        // shut it while another call is still using it.
        synchronized (this.dbHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = this.dbHelper.getReadableDatabase();
                cursor = db.query(LockerDatabaseHelper.TABLE_APPLOCK,
                        new String[]{LockerDatabaseHelper.APPLOCK_PACKAGE_NAME}, null, null, null, null, "_id");
                // Column 0 is the package name, the only column asked for.
                while (cursor.moveToNext()) {
                    packages.add(cursor.getString(0));
                }
            } catch (Exception ignored) {
            } finally {
                // The cursor is closed before the database it reads from.
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return packages;
    }

    /**
     * Locks one app.
     */
    public void addPackage(String packageName) {
        synchronized (this.dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = this.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(LockerDatabaseHelper.APPLOCK_PACKAGE_NAME, packageName);
                db.insert(LockerDatabaseHelper.TABLE_APPLOCK, null, values);
            } catch (Exception ignored) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Unlocks every app.
     */
    public void clearAll() {
        synchronized (this.dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = this.dbHelper.getWritableDatabase();
                db.delete(LockerDatabaseHelper.TABLE_APPLOCK, null, null);
            } catch (Exception ignored) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
}
