package com.pelrolor.lock.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's memory: how full it is, and freeing it by ending the apps running in the
 * background.
 */
public class MemoryUtils {

    public static boolean canMeasure(Context context) {
        return context.getSystemService(Context.ACTIVITY_SERVICE) != null;
    }

    /** Percent of the memory in use, 0 to 100. */
    public static int getMemoryUsagePercent(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    /**
     * Ends the background apps and answers the memory that freed, in MB; -1 when nothing was
     * freed.
     */
    public static int getFreedMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = memoryInfo(context).availMem;
        for (String packageName : getRunningPackages(context)) {
            am.killBackgroundProcesses(packageName);
        }
        long freed = (memoryInfo(context).availMem - before) / (1024 * 1024);
        return freed > 0 ? (int) freed : -1;
    }

    /** The packages of the running apps, other than this one. */
    public static ArrayList<String> getRunningPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                for (String name : process.pkgList) {
                    if (!name.equals(context.getPackageName()) && !packages.contains(name)) {
                        packages.add(name);
                    }
                }
            }
        }
        return packages;
    }

    /** A size in MB as the boost result shows it: whole MB, or GB with one decimal from 1 GB up. */
    public static String formatSize(float megabytes) {
        return megabytes < 1024 ? String.format(Locale.US, "%d MB", Math.round(megabytes))
                : String.format(Locale.US, "%.1f GB", megabytes / 1024);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
