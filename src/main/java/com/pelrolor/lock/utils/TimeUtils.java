package com.pelrolor.lock.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Time, device and request-parameter helpers.
 */
public class TimeUtils {
    private static final String DEFAULT_CAMPAIGN = "organic";

    /**
     * The version code of an installed package, or 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Where the app was installed from: the installing store's package, else "organic".
     */
    public static String getCampaign(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return TextUtils.isEmpty(installer) ? DEFAULT_CAMPAIGN : installer;
    }

    /**
     * The system asks the user to let apps draw over others (API 23 and later), so the lock screen
     * needs that permission.
     */
    public static boolean isOverlayCheckNeeded() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * The search engine's url for the words: the template's %s gets the encoded words.
     */
    public static String buildSearchUrl(String template, String words) {
        return template.replace("%s", Uri.encode(words == null ? "" : words));
    }

    /**
     * True while less than delay ms have passed since start, for example since the lock screen
     * showed with a password-delay window.
     */
    public static boolean isWithinDelay(long start, long delay) {
        long passed = System.currentTimeMillis() - start;
        return passed >= 0 && passed < delay;
    }

    /**
     * True once an hour has passed since time.
     */
    public static boolean isExpired(long time) {
        return System.currentTimeMillis() - time >= 60 * 60 * 1000L;
    }
}
