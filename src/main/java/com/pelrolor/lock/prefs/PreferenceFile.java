/*
 * Wraps one SharedPreferences given by the subclass, with typed reads that take a default and
 * writes. Each write opens its own editor and calls apply, so reads see the value at once while
 * saving to disk goes on in the background.
 */
package com.pelrolor.lock.prefs;

import android.content.SharedPreferences;

/**
 * One shared-preferences file read and written by key. The put and set forms of a value are the
 * same write.
 */
public abstract class PreferenceFile {
    protected final SharedPreferences prefs;

    protected PreferenceFile(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The default comes back only when the key is absent; a value of another type under the key
     * makes SharedPreferences throw ClassCastException.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return this.prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    /**
     * The set forms and put only forward to the put methods, so any change to a put reaches them
     * too.
     */
    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }
}
