/*
 * Turns the current resource orientation into a fixed SCREEN_ORIENTATION constant, so an activity
 * can be locked in the orientation it already shows.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Screen orientation helpers.
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    /**
     * The current orientation as an ActivityInfo.SCREEN_ORIENTATION_* value, for
     * setRequestedOrientation.
     */
    public static int getOrientation(Context context) {
        // Anything other than landscape, including undefined, is reported as portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
