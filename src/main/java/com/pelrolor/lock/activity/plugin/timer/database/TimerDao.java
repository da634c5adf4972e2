/*
 * Reads and writes rows of the timer table in the database opened by TimerDbHelper, converting
 * between TimerItem objects and ContentValues. Each write runs inside a transaction that is marked
 * successful only after its statement returns, so any exception rolls the transaction back. Every
 * method catches exceptions and reports failure as 0 or null instead of throwing. Callers build
 * values with toContentValues for insert and with toContentValuesWithId for update, because update
 * reads the row id from the values.
 */
package com.pelrolor.lock.activity.plugin.timer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 计时器列表数据库操作操作
 */
public class TimerDao {
    @SuppressWarnings("unused")
    private static final String TAG = TimerDao.class.getName();
    TimerDbHelper dbHelper;

    public TimerDao(Context context) {
        // The helper gets the application context, so it does not hold on to a shorter-lived
        // context passed in.
        dbHelper = new TimerDbHelper(context.getApplicationContext());
    }

    /**
     * 插入
     */
    public long insert(ContentValues cv) {
        // Returns the new row id, or 0 when cv is null, when SQLite reports -1 or when an
        // exception is thrown; auto-assigned ids start at 1, so 0 marks failure.
        long result = 0;
        SQLiteDatabase db = null;

        if (null != cv) {
            try {
                db = dbHelper.getReadableDatabase();
                db.beginTransaction();

                result = db.insert("timer", null, cv);
                if (result >= 0) {
                    db.setTransactionSuccessful();
                } else {
                    result = 0;
                }

            } catch (Exception e) {
                result = 0;
            } finally {
                if (null != db) {
                    // endTransaction commits only if setTransactionSuccessful ran and rolls back
                    // otherwise.
                    db.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * 删除
     */
    public int delete(TimerItem timer) {

        // Returns the number of rows removed: 0 when none matched or on error, including a null
        // timer.
        int result = 0;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();

            // 设置where条件
            String whereClause = "_id = ?";
            String[] whereArgs = new String[]{String.valueOf(timer.id)};

            result = db.delete("timer", whereClause, whereArgs);

            // Commits even when no row matched, and the count of 0 tells the caller so.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            result = 0;
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 更新
     */
    public int update(ContentValues cv) {
        int result = 0;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();

            // 设置where条件
            int id = cv.getAsInteger("_id");
            // Removes _id from the caller's ContentValues so the key column is not written back;
            // the caller's object is left without it.
            cv.remove("_id");
            String whereClause = "_id = ?";
            String[] whereArgs = new String[]{String.valueOf(id)};

            result = db.update("timer", cv, whereClause, whereArgs);

            db.setTransactionSuccessful();

        } catch (Exception e) {
            result = 0;
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }

        return result;
    }

    /**
     * 查询所有的计时器，按时间升序
     */
    public List<TimerItem> queryAll() {
        // Returns every row ordered by time ascending, an empty list when the table is empty and
        // null on error, so callers must tell empty apart from failure.
        Cursor cursor = null;
        List<TimerItem> lstTimers = null;

        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();

            StringBuffer sbSql = new StringBuffer();
            sbSql.append("select * from ");
            sbSql.append("timer");
            sbSql.append(" order by ");
            sbSql.append("time");
            sbSql.append(" ASC");

            cursor = db.rawQuery(sbSql.toString(), null);

            lstTimers = new ArrayList<TimerItem>();
            while (cursor.moveToNext()) {
                lstTimers.add(new TimerItem(cursor));
            }
        } catch (Exception e) {
            lstTimers = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return lstTimers;
    }

    /**
     * 查询情侣日
     */
    public TimerItem queryCoupleTimer() {
        Cursor cursor = null;
        TimerItem data = null;

        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();

            // An empty column array selects all columns; if several rows have subtype 100201 the
            // loop keeps the last one read, and if none do the result is null.
            cursor = db.query("timer", new String[]{}, "sub_type"
                    + "=?", new String[]{String.valueOf(100201)}, null, null, null);
            while (cursor.moveToNext()) {
                data = new TimerItem(cursor);
            }
        } catch (Exception e) {
            data = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 根据type查询所有的计时器
     */
    public List<TimerItem> queryTimersByType() {
        Cursor cursor = null;
        List<TimerItem> lstTimers = null;

        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();

            // Filters on the fixed type 1001 rather than on an argument, sorted by time ascending.
            cursor = db.query("timer", new String[]{}, "type" + "=?",
                    new String[]{String.valueOf(1001)}, null, null, "time"
                            + " ASC");

            lstTimers = new ArrayList<TimerItem>();
            while (cursor.moveToNext()) {
                lstTimers.add(new TimerItem(cursor));
            }
        } catch (Exception e) {
            lstTimers = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return lstTimers;
    }

    public ContentValues toContentValues(TimerItem timer) {
        // Leaves out _id so that insert lets SQLite assign the key.
        ContentValues values = new ContentValues(7);
        values.put("type", timer.type);
        values.put("sub_type", timer.subType);
        values.put("title", timer.title);
        values.put("time", timer.time);
        values.put("icon_path", timer.iconPath);
        values.put("notify_switch", timer.notifySwitch);
        values.put("notification_bar_switch", timer.notificationBarSwitch);
        values.put("uuid", timer.uuid);
        return values;
    }

    public ContentValues toContentValuesWithId(TimerItem timer) {
        // Includes _id, which update needs in order to find the row and then strips out.
        ContentValues values = new ContentValues(8);
        values.put("_id", timer.id);
        values.put("type", timer.type);
        values.put("sub_type", timer.subType);
        values.put("title", timer.title);
        values.put("time", timer.time);
        values.put("icon_path", timer.iconPath);
        values.put("notify_switch", timer.notifySwitch);
        values.put("notification_bar_switch", timer.notificationBarSwitch);
        values.put("uuid", timer.uuid);
        return values;
    }

}
