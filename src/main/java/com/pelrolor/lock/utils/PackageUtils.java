package com.pelrolor.lock.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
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
}
