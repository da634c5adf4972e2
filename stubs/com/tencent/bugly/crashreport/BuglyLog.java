/*
 * Stand-in for the Bugly crash-report SDK's log (com.tencent.bugly.crashreport.BuglyLog), which is not
 * served here. It uploads nothing; the line goes to the Android log.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
