/*
 * Configures DownloadManager requests for APK files and opens the system package installer on a
 * finished file. configureRequest makes the download visible with a completion notification and
 * stores it under the external files directory, creating the APK folder first.
 */
package com.dorlelor.adsdk.action.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorlelor.adsdk.constant.BroadcastActions;
import com.dorlelor.adsdk.util.FileUtils;

import java.io.File;

public class ApkDownloader extends BaseDownloader{
	
	public ApkDownloader(Context context) {
		super(context);
	}
    
    /**
     * Nothing is done when a download ends or is cancelled.
     */
    @Override
	public void onDownloadFinished(String url, boolean manually) {
	}

    @Override
    public void configureRequest(DownloadManager.Request request, String title) {
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        File dir = new File(FileUtils.getApkDirectory(context));
        // The folder is created when it is missing or when the path is not a directory.
        if (!dir.exists() || (dir.exists() && !dir.isDirectory())) {
            dir.mkdirs();
        }
        // The file name is the title appended to the APK sub-path.
        request.setDestinationInExternalFilesDir(context, BroadcastActions.FILE_PATH_ROOT_APK_DOWNLOAD.getValue(), BroadcastActions.FILE_PATH_ACTUAL_APK_DOWNLOAD.getValue() + title);
    }
	
	public void installApk(String absolutePath) {
		// The installer's boolean result is not passed back to the caller.
		startPackageInstaller(context, absolutePath);
	}
	
	private static boolean startPackageInstaller(Context context, String filePath) {
		Intent intent = new Intent("android.intent.action.VIEW");
		File file = new File(filePath);
		try {
			// Only an existing, non-empty regular file is opened; a missing file and a launch
			// exception both return false.
			if (file.exists() && file.isFile() && file.length() > 0) {
				// The file URI is typed as an Android package archive so the installer handles it.
				intent.setDataAndType(Uri.parse("file://" + filePath),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	@Override
	public void release() {
		super.release();
	}
}
