/*
 * Stand-in for the session-analytics SDK that the app calls under its shortened name com.e.a.b (an
 * onPause/onResume pair per screen), which is not available here. It records nothing.
 */
package com.e.a;

import android.content.Context;

public class b {

    /** The screen left the foreground. */
    public static void a(Context context) {
    }

    /** The screen came to the foreground. */
    public static void b(Context context) {
    }
}
