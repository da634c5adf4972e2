/*
 * Every helper builds its toast with Toast.makeText and shows it at once. The string helpers
 * differ only in LENGTH_SHORT versus LENGTH_LONG.
 */
package com.pelrolor.lock.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from any context.
 */
public class ToastUtils {
    public static void showToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
