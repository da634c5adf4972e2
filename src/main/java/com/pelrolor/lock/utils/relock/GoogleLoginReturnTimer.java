/*
 * Finds the device's Google account, tells whether a Google sign-in package is in the foreground,
 * and cancels the login-return alarm. The fixed package list is a public, mutable static, so other
 * code can extend it before isLoginApp checks it.
 */
package com.pelrolor.lock.utils.relock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrolor.lock.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleLoginReturnTimer {
    private static boolean running;
    public static List<String> loginPackages = new ArrayList<>();

    static {
        loginPackages.add("com.google.android.gsf.login");
        loginPackages.add("com.google.android.gms");
    }

    /**
     * Returns the first account whose name and type are both non-empty. If none qualifies, it
     * returns the last one examined, and null only when there are no accounts. Example:
     * [empty-name A, valid B] gives B; [empty-name A] gives A.
     */
    public static Account getGoogleAccount(Context context) {
        final AccountManager manager = AccountManager.get(context);
        final Account[] accounts = manager.getAccountsByType("com.google");
        Account account = null;
        if (accounts != null) {
            for (int i = 0; i < accounts.length; i++) {
                account = accounts[i];
                if (!TextUtils.isEmpty(account.name) && !TextUtils.isEmpty(account.type)) {
                    break;
                }
            }
        }
        return account;
    }

    public static void stopTimer(Context context) {
        running = false;
        Intent i = new Intent("com.pelrolor.lock.action.ACTION_GOOGLELOGIN_RETURN_LOCKER");
        // Matches the alarm's action, request code and flags, so cancel removes it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    public static boolean isLoginApp(Context context) {
        // Whatever package the helper reports is matched exactly; a null result gives false.
        String pkgName = ImageUtils.getTopPackageName(context);

        return loginPackages.contains(pkgName);
    }
}
