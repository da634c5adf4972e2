/*
 * Logs a caught throwable's full stack trace at error level through AdLog, using one shared
 * instance that is created when the class loads.
 */
package com.dorlelor.adsdk.report;

import android.util.Log;

import com.dorlelor.adsdk.util.AdLog;

/**
 * Records exceptions the SDK caught and carried on from.
 */
public final class ErrorReporter {
    private static final String TAG = AdLog.tagOf(ErrorReporter.class);
    private static final ErrorReporter instance = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Throwable e) {
        AdLog.logError(TAG, Log.getStackTraceString(e));
    }
}
