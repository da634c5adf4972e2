/*
 * Static helpers that open the named preferences file in private mode on every call and write one
 * value with apply. apply returns before the disk write, but reads see the new value at once. Only
 * ints have a reader here.
 */
package com.pelrolor.lock.lockscreen.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a named SharedPreferences file.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void put(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    /**
     * A key stored with the long overload makes getInt throw ClassCastException rather than return
     * defValue.
     */
    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }
}
