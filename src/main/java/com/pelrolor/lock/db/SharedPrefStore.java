/*
 * Stores settings as text in the sharepref table and converts them to int, boolean or String when
 * read. Every write goes through updateValue, which calls hasKey and then either updates the
 * existing row or calls insertValue. Every read goes through queryValue, which starts from a
 * default chosen per key and replaces it with the stored text when a row exists. Each private
 * helper opens the database, runs one statement and closes it again. The get and set methods and
 * the private helpers all synchronize on the single instance, so those calls run one at a time.
 */
package com.pelrolor.lock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.LockAssets;

/**
 * Key-value settings kept in the sharepref table of the database.
 */
public class SharedPrefStore {
	private volatile static SharedPrefStore instance = null;
	private LockerDatabaseHelper dbHelper = null;

	public static SharedPrefStore getInstance(Context context) {
		if (instance == null) {
			synchronized (SharedPrefStore.class) {
				if (instance == null) {
					instance = new SharedPrefStore(context);
				}
			}
		}
		return instance;
	}

	private SharedPrefStore(Context context) {
		if (dbHelper == null) {
			// The helper is the shared LockerDatabaseHelper instance, so this store uses the same
			// database file as everything else that uses the helper.
			dbHelper = LockerDatabaseHelper.getInstance(context);
		}
	}

	/**
	 * Returns false on any exception as well as when no row matches. In either case updateValue
	 * then inserts a new row.
	 */
	private synchronized boolean hasKey(String key) {
		boolean has = false;

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && db.isOpen()) {
				StringBuffer sql = new StringBuffer();
				sql.append("select ").append(LockerDatabaseHelper.SHARED_KEY).append(" from ").append(LockerDatabaseHelper.TABLE_SHARE_PREF);
				sql.append(" where ").append(LockerDatabaseHelper.SHARED_KEY).append(" = ? ");
				cursor = db.rawQuery(sql.toString(), new String[] { key });
				if (cursor != null && cursor.getCount() >= 1) {
					has = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return has;
	}

	private synchronized void insertValue(String key, String value) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				StringBuffer sql = new StringBuffer();
				sql.append("insert into ").append(LockerDatabaseHelper.TABLE_SHARE_PREF);
				sql.append(" (").append(LockerDatabaseHelper.SHARED_KEY).append(", ").append(LockerDatabaseHelper.SHARED_VALUE)
						.append(") values (?, ?)");
				// Key and value are bound as arguments rather than concatenated into the SQL, so
				// quotes in either need no escaping.
				db.execSQL(sql.toString(), new Object[] { key, value });
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private synchronized void updateValue(String key, String value) {
		// An upsert done in two steps under this object's lock. If several rows share the key, the
		// update changes all of them.
		if (hasKey(key)) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null && db.isOpen()) {
					StringBuffer sql = new StringBuffer();
					sql.append("update ").append(LockerDatabaseHelper.TABLE_SHARE_PREF).append(" SET ").append(LockerDatabaseHelper.SHARED_VALUE)
							.append(" = ? where ").append(LockerDatabaseHelper.SHARED_KEY).append(" = ? ");
					db.execSQL(sql.toString(), new String[] { value, key });
				}
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			insertValue(key, value);
		}
	}

	// Returns the stored value, or the key's default when nothing is stored.
	private synchronized String queryValue(String key) {
		// Keys not listed below keep "" as their default. For example, getInt on an unlisted key
		// with no stored row passes "" to Integer.valueOf, which throws NumberFormatException.
		String value = "";
		// key must not be null, because a switch on a null String throws NullPointerException.
		switch (key) {
			case "FIRST_SAVE_DATA":
				value = String.valueOf(true);
				break;
			case "FIRST_SAVE_PASSWORD_DIGIT":
				value = String.valueOf(true);
				break;
			case "APPLOCK_START":
				value = String.valueOf(false);
				break;
			case "ACTIVE_LOCKER_START":
				value = String.valueOf(true);
				break;
			case "UNLOCK_STYLE":
				value = String.valueOf(0);
				break;
			case "UNLOCK_MODE":
				value = String.valueOf(0);
				break;
			case "MAIN_SCREEN_STYLE":
				value = String.valueOf(0);
				break;
			case "LATEST_WALLPAPER_CATEGORY":
				// Defaults to the first entry of LockAssets.categoryNames.
				value = LockAssets.categoryNames[0];
				break;
			case "UNLOCK_PASSWORD_DIGIT":
				value = String.valueOf(4);
				break;
			case "UNLOCK_PASSWORD_STYLE":
				value = String.valueOf(0);
				break;
			case "TOPACTIVITY_PERMISSIONS":
				value = String.valueOf(false);
				break;
			case "HOTWORD_TITLE":
				value = "";
				break;
		}

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && db.isOpen()) {
				StringBuffer sql = new StringBuffer();
				sql.append("select ").append(LockerDatabaseHelper.SHARED_VALUE).append(" from ").append(LockerDatabaseHelper.TABLE_SHARE_PREF);
				sql.append(" where ").append(LockerDatabaseHelper.SHARED_KEY).append(" = ? ");
				cursor = db.rawQuery(sql.toString(), new String[] { key });
				// Only the first matching row is read.
				if (cursor != null && cursor.moveToNext()) {
					value = cursor.getString(0);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return value;
	}

	/**
	 * Copies the password digit count from the settings store once.
	 */
	public void migrateDefaults() {
		SettingsStore sp = new SettingsStore(LockerApplication.getInstance());
		// FIRST_SAVE_PASSWORD_DIGIT defaults to true. So the first call copies the digit count,
		// using 4 when the settings store has none, and then clears the flag. Every later call
		// does nothing.
		if (getBoolean("FIRST_SAVE_PASSWORD_DIGIT")) {
			int digitDefault = sp.getInt("UNLOCK_PASSWORD_DIGIT", 4);
			setInt("UNLOCK_PASSWORD_DIGIT", digitDefault);
			setBoolean("FIRST_SAVE_PASSWORD_DIGIT", false);
		}
	}

	public synchronized int getInt(String key) {
		// Throws NumberFormatException when the stored or default text is not an integer, for
		// example "true".
		return Integer.valueOf(queryValue(key));
	}

	public synchronized boolean getBoolean(String key) {
		// Boolean.valueOf returns true only for "true", ignoring case. Any other text, including
		// "", gives false.
		return Boolean.valueOf(queryValue(key));
	}

	public synchronized String getString(String key) {
		return queryValue(key);
	}

	public synchronized void setInt(String key, int value) {
		updateValue(key, String.valueOf(value));
	}

	public synchronized void setBoolean(String key, boolean value) {
		updateValue(key, String.valueOf(value));
	}

	public synchronized void setString(String key, String value) {
		// String.valueOf turns a null value into the text "null", and getString later returns that
		// text unchanged.
		updateValue(key, String.valueOf(value));
	}

	/**
	 * putInt and putBoolean only forward to setInt and setBoolean.
	 */
	public void putInt(String key, int value) {
		setInt(key, value);
	}

	public void putBoolean(String key, boolean value) {
		setBoolean(key, value);
	}
}
