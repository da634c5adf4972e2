/*
 * Static, stateless helpers that ask the Android platform about storage, the installed app's
 * version, the network, the locale and installed packages. Lookups inside try blocks turn failures
 * into a default (empty string, null, -1 or false) instead of throwing.
 */
package com.pelrolor.lock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.pelrolor.lock.prefs.SettingsStore;

import java.io.File;
import java.util.Locale;

public class AppUtils {
	
	/**
	 * Gives the storage root plus LockAssets.storageFolder, e.g. "/storage/emulated/0/PelroLor/",
	 * or "" when storage is not mounted.
	 */
	public static String getAppStorageDir() {
		
		String storageDir = "";
		
		if (isExternalStorageMounted()) {
			
			String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
			storageDir = sdcard + LockAssets.storageFolder;
			
			try {
				// mkdirs returns false rather than throwing when it cannot create the folder, so
				// only an exception resets the result to empty.
				File folder = new File(storageDir + "/");
				folder.mkdirs();
			} catch (Exception e) {
				storageDir = "";
			}
			
		}
		
		return storageDir;
		
	}
	
	public static String getVersionName(Context context) {
		
        String versionName = null;
        if (context != null) {
            // The component's package is the context's own, so this reads the running app's info;
            // a null context or a failed lookup yields null.
            ComponentName componentName = new ComponentName(context, context.getClass());
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(componentName.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
            }
        }
        return versionName;
		
    }
	
	public static boolean isUpdateAvailable(Context context, SettingsStore store) {
		
        int currentVersion = getVersionCode(context);
        // The stored code defaults to the installed one, so an unset key gives false; installed 12
        // over stored 10 gives true. Nothing is written back.
        int oldVersion = store.getInt("VERSION_CODE", currentVersion);
        return currentVersion > oldVersion;
		
    }
	
	public static int getVersionCode(Context context) {
		
        int versionCode = -1;
        if (context != null) {
            ComponentName componentName = new ComponentName(context, context.getClass());
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(componentName.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (Exception e) {
            }
        }
        return versionCode;
		
    }
	
	public static boolean isNetworkAvailable(Context context) {
		
		boolean result = false;
		
		if (context != null) {
			
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				
				try {
					
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null) {
						
						// True needs a non-null active network that reports itself available; any
						// exception leaves false.
						if (info.isAvailable()) {
							result = true;
						}
						
					}
					
				} catch (Exception e) {
					
				}
				
			}
			
		}
		
		return result;
		
	}
	
	public static boolean isExternalStorageMounted() {
		
		// A read-only mount reports a different state and so gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
	}
	
	public static boolean isSystemLocaleEnglish() {
		
		// Only language codes are compared, so en_US and en_GB both match; the two methods below
		// read the context's configuration and need a non-null context.
		boolean result = Locale.ENGLISH.getLanguage().equalsIgnoreCase(Locale.getDefault().getLanguage());
		return result;
		
	}
	
	public static boolean isContextLocaleEnglish(Context context) {
		
		boolean result = Locale.ENGLISH.getLanguage().equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage());
		return result;
		
	}
	
	public static boolean isContextLocaleChinese(Context context) {
		
		boolean result = Locale.CHINESE.getLanguage().equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage());
		return result;
		
	}
	
	public static boolean isPackageInstalled(Context context, String packageName) {
		
		boolean result = true;
		
		try {
			// A missing package makes this throw; a null context throws inside the try too, so
			// both give false.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
		} catch (Exception e) {
			result = false;
		}
		
		return result;
		
	}
	
	public static float clampToMaxScale(float scale) {
		// Caps from above only: 3.5 becomes 2.0, while 0.5, negatives and NaN pass through
		// unchanged.
		return scale > 2.0f ? 2.0f : scale;
	}
	
}
