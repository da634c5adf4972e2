/*
 * Detects camera apps, launches the camera and cancels the camera-return alarm. Camera packages
 * are gathered from activities that handle the still-image camera intent and its secure variant,
 * then cached in a static list. On releases before 21, isCameraApp also checks that the foreground
 * package is unchanged since its previous call. startCamera prefers the secure camera when asked
 * for it and one exists; if launching fails, it records NOT_SHOW_CAMERA in the settings.
 * openCamera only broadcasts a request with the return mode, and stopTimer cancels the matching
 * alarm.
 */
package com.pelrolor.lock.utils.relock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.MediaStore;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraReturnTimer {
    private static CameraReturnTimer instance;
    private static boolean running;
    private static List<String> cameraPackages = new ArrayList<>();
    /**
     * Top package seen by the previous camera-package check below API 21; it is null until the
     * first such check.
     */
    private String lastPackage;

    public static CameraReturnTimer getInstance(Context context) {
        if (instance == null) {
            instance = new CameraReturnTimer();
        }
        return instance;
    }

    private CameraReturnTimer() {

    }

    public boolean isCameraApp(Context context, String packageName) {
        boolean isCameraPkg = getCameraPackages(context).contains(packageName);

        // Below API 21, the first check only records the top package; later checks report a camera
        // only if the top package matches the previous one. Example: top A then A gives true; A
        // then B gives false.
        if (isCameraPkg && (Build.VERSION.SDK_INT < 21)) {
            String appName = ImageUtils.getTopPackageName(context);
            if (lastPackage != null) {
                if (appName != null && appName.equals(lastPackage)) {
                    isCameraPkg = true;
                } else {
                    isCameraPkg = false;
                }
            }
            lastPackage = appName;
        }
        return isCameraPkg;
    }

    public static List<String> getCameraPackages(final Context context) {
        // Filled only while empty, so an empty query result is retried on every call. A package
        // that handles both actions is added twice, which does not affect contains.
        if (cameraPackages == null || cameraPackages.size() <= 0) {
            try {
                PackageManager pm = context.getPackageManager();

                Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                List<ResolveInfo> pkgs = pm.queryIntentActivities(cameraIntent, 0);
                for (ResolveInfo info : pkgs) {
                    cameraPackages.add(info.activityInfo.packageName);
                }
                // The names were already copied, so clearing the query result leaves the cache
                // intact.
                pkgs.clear();

                cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
                pkgs = pm.queryIntentActivities(cameraIntent, 0);
                for (ResolveInfo info : pkgs) {
                    cameraPackages.add(info.activityInfo.packageName);
                }
                pkgs.clear();

            } catch (Exception e) {

            }
        }
        return cameraPackages;
    }

    public void stopTimer(Context context) {
        running = false;
        Intent i = new Intent("com.pelrolor.lock.action.ACTION_CAMERA_RETURN_LOCKER");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    @SuppressLint("InlinedApi")
    public static boolean startCamera(Context context, boolean is_secure) {
        try {
            Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // The secure action is used only when requested and some activity handles it;
            // otherwise the normal camera opens.
            if (is_secure && hasSecureCamera(context)) {
                intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
            }
            // CLEAR_TASK, which only works together with NEW_TASK, clears any existing task for
            // the camera before launching.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any launch failure stores NOT_SHOW_CAMERA = true through the application-level
            // settings and reports false.
            SettingsStore settingsStore = new SettingsStore(LockerApplication.getInstance());
            settingsStore.putBoolean("NOT_SHOW_CAMERA", true);
            return false;
        }
        return true;
    }

    @SuppressLint("InlinedApi")
    public static boolean hasSecureCamera(Context context) {
        // Returns false on releases before 17, or when no activity handles the secure camera
        // action.
        if (Build.VERSION.SDK_INT >= 17) {
            Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
            List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            return info != null && info.size() > 0;
        }

        return false;
    }

    public static void openCamera(Context context, int returnMode) {
        Intent i = new Intent("com.pelrolor.lock.action.ACTION_OPEN_CAMERA");
        // The extra key is the same string as the action, so receivers must read it under that
        // key.
        i.putExtra("com.pelrolor.lock.action.ACTION_OPEN_CAMERA", returnMode);
        context.sendBroadcast(i);
    }
}
