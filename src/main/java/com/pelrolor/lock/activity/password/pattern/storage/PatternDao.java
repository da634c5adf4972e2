/*
 * Works on the "pattern" table of PatternDbHelper: it inserts rows, deletes them by file path,
 * reads them and updates them, and turns LocalPatternItem objects into ContentValues for those
 * calls. Each write runs in its own transaction, which is committed only if no exception occurs.
 * Every method catches exceptions and reports failure through its return value instead of
 * throwing. update and updateAll read an "_id" key, so their values should come from
 * toValuesWithId or toOpenStateValues.
 */
package com.pelrolor.lock.activity.password.pattern.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 图案表操作
 */
public class PatternDao {

	private static final String TAG = PatternDao.class.getName();
	PatternDbHelper dbHelper;

	public PatternDao(Context context) {
		// The helper keeps the application context, so it does not hold on to the Activity or
		// Service that created the DAO.
		dbHelper = new PatternDbHelper(context.getApplicationContext());
	}

	/**
	 * 添加数据
	 */
	public int insertAll(List<ContentValues> contentValues) {
		int affectRowNumber = 0;
		// Null or empty input returns 0 without opening the database.
		if (contentValues == null || contentValues.size() <= 0) {
			return affectRowNumber;
		}

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			for (ContentValues values : contentValues) {
				db.insert("pattern", null, values);
			}
			db.setTransactionSuccessful();
			// Returns 1 for a committed batch, not the number of rows; an exception skips
			// setTransactionSuccessful, so endTransaction rolls back every insert in the batch.
			affectRowNumber = 1;
		} catch (Exception e) {
			affectRowNumber = 0;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}

		return affectRowNumber;
	}

	/**
	 * 添加一条数据
	 */
	public long insert(ContentValues content) {
		// The result is the new row id from SQLiteDatabase.insert, which returns -1 when it
		// reports a failure; 0 means null input or a caught exception.
		long pid = 0;
		if (content == null) {
			return pid;
		}

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			pid = db.insert("pattern", null, content);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			pid = 0;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}

		return pid;
	}

	/**
	 * 根据文件路径删除
	 */
	public int deleteByFilePath(LocalPatternItem item) {
		int affect = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();

			affect = db.delete("pattern", "pattern_file_path = ?",
					new String[] { item.filePath });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			affect = 0;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}

		return affect;
	}

	/**
	 * 查询所有数据
	 */
	public List<LocalPatternItem> queryAll() {
		List<LocalPatternItem> patterns = null;
		Cursor cursor = null;

		try {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			cursor = database.rawQuery("select * from " + "pattern"
					+ " order by " + "_order" + " ASC", null);

			// An empty table gives an empty list, while null means the query threw.
			patterns = new ArrayList<LocalPatternItem>();
			while (cursor.moveToNext()) {
				LocalPatternItem item = new LocalPatternItem(cursor);
				patterns.add(item);
			}
		} catch (Exception e) {
			patterns = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return patterns;
	}

	/**
	 * 按照排序查询ID
	 */
	public long findIdByOrder(int previewImgOrder) {
		long id = -1;
		Cursor cursor = null;
		LocalPatternItem item = null;
		try {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			cursor = database.rawQuery("select * from " + "pattern"
					+ " where " + "_order" + " = " + previewImgOrder, null);
			// Every matching row is read but only the last one is kept, so if two rows share an
			// order, the id of the row the cursor returns last wins; -1 means no match or an
			// error.
			while (cursor.moveToNext()) {
				item = new LocalPatternItem(cursor);
			}
			if (item != null) {
				id = item.id;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return id;
	}

	/**
	 * 更新数据
	 */
	public int updateAll(List<ContentValues> items) {
		// Starts at 1, so an empty list also returns 1; the result is a success flag, not the
		// number of rows changed.
		int affectRowNumber = 1;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();

			for (ContentValues values : items) {
				// getAsInteger returns null when "_id" is missing, and unboxing that null throws,
				// which rolls back the whole batch and returns 0.
				int pid = values.getAsInteger("_id");
				// "_id" is removed so that it is used only in the WHERE clause and not written as
				// a column; this changes the caller's ContentValues objects.
				values.remove("_id");
				db.update("pattern", values, "_id = ?",
						new String[] { String.valueOf(pid) });
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			affectRowNumber = 0;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return affectRowNumber;
	}

	/**
	 * under some case, we may update one of them
	 */
	public int update(ContentValues item) {
		int effect = 1;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();

			// Works like updateAll for a single row: "_id" must be present, it is removed from the
			// caller's item, and the result is 1 unless an exception is caught.
			int pid = item.getAsInteger("_id");
			item.remove("_id");
			db.update("pattern", item, "_id = ?",
					new String[] { String.valueOf(pid) });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			effect = 0;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return effect;
	}

	/**
	 * bean to ContentValues
	 */
	public ContentValues toValues(LocalPatternItem item) {
		// "_id" is left out so that SQLite assigns a new key on insert.
		ContentValues values = new ContentValues(7);
		values.put("resource_type", item.resourceType);
		values.put("pattern_title", item.title);
		values.put("pattern_category", item.category);
		values.put("pattern_file_path", item.filePath);
		values.put("pattern_download_url", item.downloadUrl);
		values.put("open_or_close", item.openState);
		values.put("_order", item.order);
		return values;
	}

	public ContentValues toValuesWithId(LocalPatternItem item) {
		ContentValues values = new ContentValues(8);
		values.put("_id", item.id);
		values.put("resource_type", item.resourceType);
		values.put("pattern_title", item.title);
		values.put("pattern_category", item.category);
		values.put("pattern_file_path", item.filePath);
		values.put("pattern_download_url", item.downloadUrl);
		values.put("open_or_close", item.openState);
		values.put("_order", item.order);
		return values;
	}

	/**
	 * bean to ContentValues(change open status)
	 */
	public ContentValues toOpenStateValues(LocalPatternItem item) {
		// Holds only "_id" and "open_or_close", so passing it to update changes the open state and
		// nothing else.
		ContentValues values = new ContentValues(2);
		values.put("_id", item.id);
		values.put("open_or_close", item.openState);
		return values;
	}

}
