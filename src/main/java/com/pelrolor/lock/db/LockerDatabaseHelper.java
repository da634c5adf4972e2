/*
 * Creates and versions the SQLite file that holds two tables. The sharepref table stores rows of
 * text key and text value, and the applock table stores one package name per row. getInstance
 * returns a single shared helper built on the application context, so a caller that passes an
 * activity does not tie the helper to that activity.
 */
package com.pelrolor.lock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class LockerDatabaseHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "lockerscreen.db";
	private final static int DATABASE_VERSION = 1;

	public final static String TABLE_SHARE_PREF = "sharepref";
	public final static String SHARED_KEY = "SharedKey";
	public final static String SHARED_VALUE = "SharedValue";
	
	public final static String TABLE_APPLOCK = "applock";
	public final static String APPLOCK_PACKAGE_NAME = "packagename";

	/**
	 * volatile, so the double-checked getInstance sees a fully built helper.
	 */
	private volatile static LockerDatabaseHelper instance = null;

	public static synchronized LockerDatabaseHelper getInstance(final Context context) {
		if (instance == null) {
			synchronized (LockerDatabaseHelper.class) {
				if (instance == null) {
					instance = new LockerDatabaseHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private LockerDatabaseHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps onCreate harmless when onUpgrade calls it again after dropping these
		// tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHARE_PREF + "(" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY, " + SHARED_KEY + " TEXT, " + SHARED_VALUE + " TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPLOCK + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY, "
				+ APPLOCK_PACKAGE_NAME + " TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps no data. Raising DATABASE_VERSION drops both tables, which loses every
		// stored setting and package, and then recreates them empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHARE_PREF);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPLOCK);
		onCreate(db);
	}
}
