/*
 * Registers the app's sync account, schedules periodic weather and wallpaper syncs, and requests
 * one-off expedited syncs. setupSync adds the account, and only when that add succeeds does it
 * make both authorities syncable and automatic and add their periodic syncs. On first creation, or
 * while the preference flag is unset, it starts a location lookup and a wallpaper sync and then
 * records completion. Each request method builds a manual, expedited extras bundle and passes it
 * to ContentResolver.requestSync for the same account.
 */
package com.talvivia.android.weatherlibrary.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pelrolor.lock.lockscreen.weather.account.AuthenticatorService;
import com.talvivia.android.weatherlibrary.location.PlaceLookup;

public class SyncScheduler {
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static void setupSync(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Flag that records whether the initial location lookup and wallpaper fetch were already
        // issued.
        final boolean setupComplete = prefs.getBoolean("setup_complete", false);
        boolean justCreated = false;

        Account account = AuthenticatorService.newAccount("com.talvivia.android.weatherlibrary.accounts2");

        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns false when the account already exists, so the sync settings
        // below are applied only on the call that creates it.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            /* 同步天气 */
            ContentResolver.setIsSyncable(account, "com.talvivia.android.weatherlibrary.sync.weather2", 1);
            ContentResolver.setSyncAutomatically(account, "com.talvivia.android.weatherlibrary.sync.weather2", true);
            // The period is in seconds: 3600 schedules weather once an hour.
            ContentResolver.addPeriodicSync(account, "com.talvivia.android.weatherlibrary.sync.weather2", new Bundle(), 3600L);
            /* 同步壁纸 */
            ContentResolver.setIsSyncable(account, "com.talvivia.android.weatherlibrary.sync.wallpaper2", 1);
            ContentResolver.setSyncAutomatically(account, "com.talvivia.android.weatherlibrary.sync.wallpaper2", true);
            // 86400 seconds schedules wallpapers once a day.
            ContentResolver.addPeriodicSync(account, "com.talvivia.android.weatherlibrary.sync.wallpaper2", new Bundle(), 86400L);
            justCreated = true;
        }

        // Covers both a freshly created account and one that was added earlier without the flag
        // ever being stored.
        if (justCreated || !setupComplete) {
            PlaceLookup.requestLocation(context);
            requestWallpaperSync();
            // commit writes the flag synchronously, so a later call skips the initial fetch.
            prefs.edit().putBoolean("setup_complete", true).commit();
        }
    }

    /**
     * Asks for an immediate weather sync and carries the woeid in the extras under the key
     * "woeid".
     */
    public static void requestWoeidSync(String woeid) {
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        settingsBundle.putString("woeid", woeid);
        ContentResolver.requestSync(AuthenticatorService.newAccount("com.talvivia.android.weatherlibrary.accounts2"), "com.talvivia.android.weatherlibrary.sync.weather2", settingsBundle);
    }

    /**
     * Coordinates travel as strings under "latitude" and "longitude" in the same expedited weather
     * request.
     */
    public static void requestLocationSync(String latitude, String longitude) {
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        settingsBundle.putString("latitude", latitude);
        settingsBundle.putString("longitude", longitude);
        ContentResolver.requestSync(AuthenticatorService.newAccount("com.talvivia.android.weatherlibrary.accounts2"), "com.talvivia.android.weatherlibrary.sync.weather2", settingsBundle);
    }

    /**
     * Carries no extras beyond the manual and expedited flags, so the wallpaper sync always
     * fetches the full list.
     */
    public static void requestWallpaperSync() {
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(AuthenticatorService.newAccount("com.talvivia.android.weatherlibrary.accounts2"), "com.talvivia.android.weatherlibrary.sync.wallpaper2", settingsBundle);
    }
}
