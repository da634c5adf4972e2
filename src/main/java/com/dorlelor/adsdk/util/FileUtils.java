package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dorlelor.adsdk.constant.BroadcastActions;

import java.io.File;

/**
 * File locations and download helpers.
 */
public final class FileUtils {
    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";

    private FileUtils() {
    }

    /**
     * The folder under the app's external files directory that APK downloads go to.
     */
    public static String getApkDirectory(Context context) {
        File root = context.getExternalFilesDir(BroadcastActions.FILE_PATH_ROOT_APK_DOWNLOAD.getValue());
        if (root == null) {
            root = new File(context.getFilesDir(), BroadcastActions.FILE_PATH_ROOT_APK_DOWNLOAD.getValue());
        }
        return root.getAbsolutePath();
    }

    /**
     * DownloadManager refuses requests while its app is disabled: open that app's settings so
     * the user can enable it.
     */
    public static void handleEnqueueFailure(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + DOWNLOADS_PACKAGE));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AdLog.logError(AdLog.tagOf(FileUtils.class), "no settings page: " + e);
        }
    }
}
