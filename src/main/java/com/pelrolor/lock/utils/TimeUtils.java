package com.pelrolor.lock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelrolor.lock.R;

import java.util.Calendar;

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

    /**
     * A maker's system (Xiaomi's or Huawei's) that keeps its status bar over full-screen windows
     * and needs its own permissions.
     */
    public static boolean isCustomRom() {
        return NetworkUtils.needsPermissionGuide() || NetworkUtils.needsStartupGuide();
    }

    /** True once interval ms have passed since start. */
    public static boolean isElapsed(long start, long interval) {
        return System.currentTimeMillis() - start >= interval;
    }

    /** The remote configuration gives intervals in hours. */
    public static long toInterval(int hours) {
        return hours * 60 * 60 * 1000L;
    }

    /** Pictures are left out while the phone is not on Wi-Fi. */
    public static boolean shouldHideImages(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /** A news item's read count is shown multiplied by this factor. */
    public static int getHotFactor() {
        return 3;
    }

    public static int getDayOfYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** time's day at hour:minute. */
    public static long getMillisOfDay(long time, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The yearly return of time's month and day at hour:minute: this year's, or next year's when
     * dayOfYear lies past today.
     */
    public static long getMillisOnDay(long time, int dayOfYear, int hour, int minute) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) + (dayOfYear > calendar.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
        calendar.setTimeInMillis(getMillisOfDay(time, hour, minute));
        calendar.set(Calendar.YEAR, year);
        return calendar.getTimeInMillis();
    }

    /** A duration as its number of whole days. */
    public static String formatDuration(long millis) {
        return String.valueOf(millis / (24 * 60 * 60 * 1000L));
    }

    /** The days passed, as shown on the couples' timer: "123 days". */
    public static String formatElapsedTime(Context context, long millis) {
        return context.getString(R.string.timer_days, millis / (24 * 60 * 60 * 1000L));
    }

    public static int getYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);
    }

    /** time moved to the same month, day and time of day in year. */
    public static long setYear(long time, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.YEAR, year);
        return calendar.getTimeInMillis();
    }

    /** time's month and day in year, at hour:minute. */
    public static long getDayMillisInYear(long time, int year, int hour, int minute) {
        return setYear(getMillisOfDay(time, hour, minute), year);
    }

    /** The string textId drawn in the colour colorId, for a dialog's message. */
    public static CharSequence getColoredText(Context context, int textId, int colorId) {
        android.text.SpannableString text = new android.text.SpannableString(context.getString(textId));
        text.setSpan(new android.text.style.ForegroundColorSpan(context.getResources().getColor(colorId)), 0, text.length(), 0);
        return text;
    }

    /**
     * Sends action inside the app only (LocalBroadcastManager), e.g. between a wallpaper preview and
     * its pages.
     */
    public static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /** Whether the store app is installed, so an ad's store page can open. */
    public static boolean isMarketAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, "com.android.vending");
    }
}
