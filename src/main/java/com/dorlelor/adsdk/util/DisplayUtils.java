/*
 * Converts dp to pixels by scaling with screen density and rounding, e.g. 10 dp at density 2.75
 * gives 28 px.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
