package com.pelrolor.lock.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * What runs in the foreground.
 */
public class PackageUtils {

    /**
     * The foreground app: from the usage events on API 22+ (only its package is known there), from
     * the running tasks before that; null when it can't be read.
     */
    public static ComponentName getTopActivity(Context context, ActivityManager activityManager) {
        if (Build.VERSION.SDK_INT >= 22) {
            String packageName = ImageUtils.getTopPackageName(context);
            return TextUtils.isEmpty(packageName) ? null : new ComponentName(packageName, "");
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /**
     * Whether the user let this app read the usage events (Settings, usage access), which
     * getTopActivity needs on API 22+. Below API 21 the running tasks need no such access.
     */
    public static boolean hasUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
