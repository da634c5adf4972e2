/*
 * Reads and writes the notificationcache table through one NotificationCacheHelper held by a
 * lazily created singleton. toContentValues turns a NotificationItem into a row holding only its
 * package name, and insertAll writes a batch of such rows in one transaction. The two load methods
 * fill caller-supplied collections from every row, and clearAll deletes all rows. The database
 * methods catch their exceptions, so a failure leaves the caller with a zero count or with
 * collections that are unchanged or only partly filled.
 */
package com.pelrolor.lock.activity.plugin.notification.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通知缓存表的管理
 */
public class NotificationCacheManager {
    private static NotificationCacheManager instance;
    private NotificationCacheHelper helper;

    /**
     * Only the first call's context builds the helper; contexts passed to later calls are ignored.
     */
    public static NotificationCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationCacheManager(context);
        }
        return instance;
    }

    private NotificationCacheManager(Context context) {
        helper = new NotificationCacheHelper(context);
    }

    public int insertAll(ArrayList<ContentValues> items) {
        SQLiteDatabase database = null;
        int count = 0;
        try {
            database = helper.getReadableDatabase();
        } catch (Exception e) {
            // Returns 0 when the database cannot be opened, without touching items.
            return count;
        }

        try {
            database.beginTransaction();
            for (int i = 0, size = items.size(); i < size; ++i) {
                ContentValues cv = items.get(i);
                long insertId = database.insert(NotificationCacheHelper.TABLE_NAME, null, cv);
                // One failed insert returns 0 before setTransactionSuccessful, so endTransaction
                // in finally rolls back the rows already written in this batch.
                if (insertId < 0) {
                    return 0;
                }
            }
            database.setTransactionSuccessful();
            // Returns the batch size only once every row is committed; an empty list commits
            // nothing and returns 0.
            return items.size();
        } catch (Exception e) {
            return 0;
        } finally {
            database.endTransaction();
        }
    }

    public ContentValues toContentValues(NotificationItem item) {
        ContentValues values = new ContentValues(1);
        values.put("pkgname", item.packageName);
        return values;
    }

    public void loadPackageIndex(List<String> indexList, HashMap<String, Long> indexMap) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            return;
        }
        Cursor cursor = null;
        StringBuilder builder = new StringBuilder().append("SELECT * FROM ").append(NotificationCacheHelper.TABLE_NAME);
        try {
            // Only the list is cleared; entries already in indexMap stay unless a package read
            // from the table replaces them.
            indexList.clear();
            cursor = db.rawQuery(builder.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                // Each package maps to its 1-based row order in the cursor: rows a, b, c give a→1,
                // b→2, c→3, and a package stored twice keeps its later number.
                Long flag = 1L;
                while (cursor.moveToNext()) {
                    // Column 1 is pkgname, which follows _id in the table's creation order.
                    String pkgName = cursor.getString(1);
                    indexList.add(pkgName);
                    indexMap.put(pkgName, flag);
                    flag++;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void loadPackageNames(ArrayList<String> packageNames) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            return;
        }
        Cursor cursor = null;
        StringBuilder builder = new StringBuilder().append("SELECT * FROM ").append(NotificationCacheHelper.TABLE_NAME);
        try {
            packageNames.clear();
            cursor = db.rawQuery(builder.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    packageNames.add(cursor.getString(1));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void clearAll() {
        try {
            SQLiteDatabase database = helper.getReadableDatabase();
            database.execSQL("DELETE FROM " + NotificationCacheHelper.TABLE_NAME);
        } catch (Exception e) {}
    }
}
