package com.pelrolor.lock.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.pelrolor.lock.LockerApplication;

/**
 * Connectivity checks, and the checks for the phone makers' systems where the lock screen can
 * only show once the user granted it their own permission (the set-up guides).
 */
public class NetworkUtils {

    /**
     * Xiaomi's system: its own pop-up window permission must be granted before the lock screen
     * can show.
     */
    public static boolean needsPermissionGuide() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Huawei's system: the app must be allowed to start on its own, or the lock service stops.
     */
    public static boolean needsStartupGuide() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True when the app may draw over other apps: always below API 23, else the overlay
     * permission.
     */
    public static boolean isPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /**
     * The first guide: a system that needs its permission guide while that permission is not
     * granted yet.
     */
    public static boolean needsSetupGuide(Context context) {
        return needsPermissionGuide() && !isPermissionGranted(context);
    }

    /**
     * True when the active network exists but the system blocks this app's traffic on it.
     */
    public static boolean isNetworkBlocked(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getDetailedState() == NetworkInfo.DetailedState.BLOCKED;
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) LockerApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
