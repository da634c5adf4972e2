/*
 * Reads and writes rows of the style table through StyleDbHelper. Every write runs in its own
 * transaction and catches any exception, reporting failure only through its return value where it
 * has one. The finally block ends the transaction, so an unfinished write is rolled back. queryAll
 * maps each row to a StyleEntity, queryByStyleAndPath finds a row id from a style code and file
 * path, and updateSelected rewrites the selected flag for a whole style code or, for code 4, for
 * one file path. toValues and toSelectedValues build ContentValues keyed by the table's columns.
 */
package com.pelrolor.lock.activity.lockstyle.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class StyleDao {
    private static final String TAG = StyleDao.class.getSimpleName();

    StyleDbHelper dbHelper;

    public StyleDao(Context context) {
        // The application context keeps the helper from holding on to a short-lived activity.
        dbHelper = new StyleDbHelper(context.getApplicationContext());
    }

    /**
     * 批量插入列表数据
     *
     * @return 是否插入成功
     */
    public int insertAll(List<ContentValues> values) {
        SQLiteDatabase db = null;
        boolean ok = false;
        // Null or empty input never opens the database and returns 0.
        if (values != null && values.size() > 0) {
            try {
                db = dbHelper.getReadableDatabase();
                db.beginTransaction();

                // SQLiteDatabase.insert returns -1 for a failed row instead of throwing, so such a
                // row neither stops the loop nor rolls back the others. A result of 1 only means
                // no exception was thrown.
                for (ContentValues v : values) {
                    db.insert(StyleDbHelper.MAIN_SCREEN_STYLE_TABLE, null, v);
                }

                db.setTransactionSuccessful();
                ok = true;
            } catch (Exception e) {
                ok = false;
            } finally {
                if (db != null) {
                    // endTransaction commits only when setTransactionSuccessful was reached, and
                    // otherwise rolls back.
                    db.endTransaction();
                }
            }
        }
        return ok ? 1 : 0;
    }

    public long insert(ContentValues values) {
        SQLiteDatabase db = null;
        // 0 stands for null input or a thrown exception, while db.insert itself returns -1 on a
        // failed row, so a caller can see either value for failure.
        long id = 0;
        if (values != null) {
            try {
                db = dbHelper.getReadableDatabase();
                db.beginTransaction();

                id = db.insert(StyleDbHelper.MAIN_SCREEN_STYLE_TABLE, null, values);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                id = 0;
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return id;
    }

    public int deleteStyle(StyleEntity styleEntity) {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();

            // Every row with this file path is removed whatever its style code, and the count of
            // removed rows is returned. A null entity or a null path throws inside the try and
            // yields 0.
            count = db.delete(StyleDbHelper.MAIN_SCREEN_STYLE_TABLE, StyleDbHelper.MAIN_SCREEN_STYLE_COL_PATH + " = ?", new String[]{styleEntity.filePath});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            count = 0;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return count;
    }

    public List<StyleEntity> queryAll() {
        Cursor c = null;
        SQLiteDatabase db = null;
        // null means an exception occurred, while an empty table gives an empty list, so callers
        // must check for both.
        List<StyleEntity> styles = null;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuffer sbSearch = new StringBuffer();
            sbSearch.append("select * from ").append(StyleDbHelper.MAIN_SCREEN_STYLE_TABLE);
            c = db.rawQuery(sbSearch.toString(), null);
            styles = new ArrayList<>();
            while (c.moveToNext()) {
                StyleEntity styleEntity = new StyleEntity(c);
                styles.add(styleEntity);
            }
        } catch (Exception e) {
            styles = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return styles;
    }

    public long queryByStyleAndPath(int style, String path) {
        Cursor c = null;
        SQLiteDatabase db = null;
        StyleEntity styleEntity = null;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuffer sbSearch = new StringBuffer();
            sbSearch.append("select * from ").append(StyleDbHelper.MAIN_SCREEN_STYLE_TABLE);
            // The style is an int and is written into the SQL text, while the path goes in as a
            // bound argument.
            sbSearch.append(" where ").append(StyleDbHelper.MAIN_SCREEN_STYLE_COL_STYLE).append(" = ").append(style);
            sbSearch.append(" AND ").append(StyleDbHelper.MAIN_SCREEN_STYLE_COL_PATH).append(" = ? ");
            c = db.rawQuery(sbSearch.toString(), new String[]{path});
            if (c != null) {
                // If several rows match, the loop keeps the last one, so its id is returned; no
                // match or an exception gives -1.
                while (c.moveToNext()) {
                    styleEntity = new StyleEntity(c);
                }
            }
        } catch (Exception e) {
            styleEntity = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return styleEntity == null ? -1 : styleEntity.id;
    }

    public void updateSelected(StyleEntity style) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            StringBuffer sbUpdate = new StringBuffer();
            sbUpdate.append("update ").append(StyleDbHelper.MAIN_SCREEN_STYLE_TABLE);
            sbUpdate.append(" set ").append(StyleDbHelper.MAIN_SCREEN_STYLE_COL_SELECTED).append(" = ").append(style.selected);
            sbUpdate.append(" where ").append(StyleDbHelper.MAIN_SCREEN_STYLE_COL_STYLE).append(" = ").append(style.style);
            // For codes other than 4, every row with that code gets the new flag; for example,
            // selected 1 with style 2 marks all code-2 rows. Code 4 narrows the update to the row
            // with the same path. Rows of other codes keep their flag.
            String[] args = new String[0];
            if (style.style == 4) {
                sbUpdate.append(" and ").append(StyleDbHelper.MAIN_SCREEN_STYLE_COL_PATH).append(" = ? ");
                args = new String[]{style.filePath};
            }
            db.execSQL(sbUpdate.toString(), args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public ContentValues toValues(StyleEntity style) {
        // The id is left out so SQLite assigns a new _id on insert; the 5 is only a capacity hint.
        ContentValues values = new ContentValues(5);
        values.put(StyleDbHelper.MAIN_SCREEN_STYLE_COL_TITLE, style.title);
        values.put(StyleDbHelper.MAIN_SCREEN_STYLE_COL_STYLE, style.style);
        values.put(StyleDbHelper.MAIN_SCREEN_STYLE_COL_PATH, style.filePath);
        values.put(StyleDbHelper.MAIN_SCREEN_STYLE_COL_URL, style.downloadUrl);
        values.put(StyleDbHelper.MAIN_SCREEN_STYLE_COL_SELECTED, style.selected);
        return values;
    }

    public ContentValues toSelectedValues(StyleEntity style) {
        // Path and URL are left out, so a row inserted from these values has both columns null.
        ContentValues values = new ContentValues(3);
        values.put(StyleDbHelper.MAIN_SCREEN_STYLE_COL_TITLE, style.title);
        values.put(StyleDbHelper.MAIN_SCREEN_STYLE_COL_STYLE, style.style);
        values.put(StyleDbHelper.MAIN_SCREEN_STYLE_COL_SELECTED, style.selected);
        return values;
    }
}
