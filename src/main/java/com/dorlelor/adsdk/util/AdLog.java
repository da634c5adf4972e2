package com.dorlelor.adsdk.util;

import android.util.Log;

/**
 * The SDK's log calls, all under tags made by {@link #tagOf}.
 */
public final class AdLog {
    private static final String PREFIX = "AdSdk-";

    private AdLog() {
    }

    public static String tagOf(Class<?> cls) {
        return PREFIX + cls.getSimpleName();
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
