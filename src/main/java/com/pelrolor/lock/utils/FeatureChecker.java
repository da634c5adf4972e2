package com.pelrolor.lock.utils;

import android.content.Context;

/**
 * Device features the lock screen can use.
 */
public class FeatureChecker {
    private static final String SAMSUNG_FINGERPRINT = "com.sec.feature.fingerprint_manager_service";

    /** The Samsung fingerprint service that the Pass SDK talks to. */
    public static boolean hasFingerprintFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(SAMSUNG_FINGERPRINT);
    }
}
