/*
 * Builds the file paths where wallpapers are kept: one bundled asset, a full-size folder and a
 * small folder under the app's private data directory, and a download folder on external storage
 * when that storage is mounted. The directory helpers create their folder with mkdirs if it is
 * missing, and each returned directory string ends in a separator, so callers append a file name
 * directly. loadWallpaperList fills one list in a fixed order: the asset first, then small
 * backgrounds, then full-size ones. Stored names start with "background_", which is also the
 * prefix the listing methods filter on.
 */
package com.pelrolor.lock.activity.wallpaper;

import android.content.Context;
import android.os.Environment;

import com.pelrolor.lock.utils.LockAssets;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Provide utility functions for getting wallpaper file paths
 */
public class WallpaperFileHelper {
    /**
     * Only LockAssets.storageFolder is put in front of the folder name here, whereas downloadDir
     * puts the external storage root before storageFolder.
     */
    public static final String CACHE_DIR = LockAssets.storageFolder + "catch" + File.separator;

    /**
     * Get wallpaper path list
     *
     * @return the number of paths in the list
     */
    public static int loadWallpaperList(ArrayList<String> wallpaperList, Context context) {
        // Clearing first makes the caller's list hold exactly this content, and the returned size
        // includes the asset entry; for example, two small files and three full-size files return
        // 6.
        wallpaperList.clear();
        wallpaperList.add("file:///android_asset/wallpaper/default_wallpaper_4.jpg");
        wallpaperList.addAll(listSmallBackgrounds(context));

        wallpaperList.addAll(listBackgrounds(context));
        return wallpaperList.size();
    }

    public static ArrayList<String> listSmallBackgrounds(final Context context) {
        ArrayList<String> ret = new ArrayList<>();
        final String smallDirPath = smallBackgroundDir(context);
        File smallDir = new File(smallDirPath);
        if (smallDir != null && smallDir.exists()) {
            // Only names beginning with "background_" are kept, and File.list gives no ordering
            // guarantee, so the order within a folder is whatever the file system returns.
            String[] files = smallDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith("background_");
                }
            });
            // File.list returns null when the path is not a directory or an I/O error occurs, so
            // the loop is skipped rather than throwing.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // smallDirPath already ends with a separator, so plain concatenation gives a
                    // full path.
                    ret.add(smallDirPath + files[i]);
                }
            }
        }
        return ret;
    }

    public static ArrayList<String> listBackgrounds(final Context context) {
        ArrayList<String> ret = new ArrayList<>();
        // backgroundDir creates the folder if it is missing, so the exists check below normally
        // passes and an empty folder yields an empty list.
        final String backgroundDirPath = backgroundDir(context);
        File backgroundDir = new File(backgroundDirPath);
        if (backgroundDir != null && backgroundDir.exists()) {
            String[] files = backgroundDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith("background_");
                }
            });
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    ret.add(backgroundDirPath + files[i]);
                }
            }
        }
        return ret;
    }

    /**
     * For a url ending in "/img/b.jpg ", the result is downloadDir plus "background_b.jpg".
     */
    public static String downloadPathFor(Context context, String url) {
        return downloadDir(context) + backgroundFileName(url);
    }

    /**
     * Returns the same string as smallBackgroundFile for the same arguments.
     */
    public static String smallBackgroundPath(Context context, String path) {
        return smallBackgroundDir(context) + backgroundFileName(path);
    }

    public static String smallBackgroundFile(Context context, String path) {
        return smallBackgroundDir(context) + backgroundFileName(path);
    }

    /**
     * The name is appended as given, with no "background_" prefix added, so a name from
     * newBackgroundName is used unchanged.
     */
    public static String backgroundPathFor(Context context, String filename) {
        return downloadDir(context) + filename;
    }

    public static String smallPathFor(Context context, String filename) {
        return smallBackgroundDir(context) + filename;
    }

    private static String backgroundFileName(String url) {
        // The text after the last "/" is trimmed and prefixed. When there is no "/", lastIndexOf
        // gives -1, so the whole string is used; "b.jpg" becomes "background_b.jpg".
        return "background_" + url.substring(url.lastIndexOf("/") + 1).trim();
    }

    /**
     * 文件命名规则 background_yyyy-MM-dd-HH-mm-ss.jpg
     */
    public static String newBackgroundName() {
        // Locale.US keeps the digits ASCII whatever the device locale is. The resolution is one
        // second, so two calls in the same second return the same name.
        return "background_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * When external storage is mounted, this returns the external root plus storageFolder plus
     * "download/wallpaper/". Otherwise it falls back to a "download" subfolder of the private
     * background folder. Either folder is created if it is missing.
     */
    public static String downloadDir(Context context) {
        String dir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory()
                    + LockAssets.storageFolder + "download" + File.separator + "wallpaper"
                    + File.separator;
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            dir = backgroundDir(context) + "download" + File.separator;
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return dir;
    }

    public static String backgroundDir(Context context) {
        // dataDir is the app's private data directory on internal storage, so this path does not
        // depend on external storage being mounted.
        String dir = context.getApplicationInfo().dataDir + File.separator + "background"
                + File.separator;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    public static String smallBackgroundDir(Context context) {
        String dir = context.getApplicationInfo().dataDir + File.separator + "background_small"
                + File.separator;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * The base name after the last separator is looked up in the download folder, and the argument
     * comes back unchanged if no such file exists. For example, "x/y/background_b.jpg" resolves to
     * downloadDir plus "background_b.jpg" when that file is present. No prefix is added here,
     * unlike in downloadPathFor.
     */
    public static String existingPathOf(Context context, String filename) {
        String fp = downloadDir(context)
                + filename.substring(filename.lastIndexOf(File.separator) + 1).trim();
        return new File(fp).exists() ? fp : filename;
    }
}
