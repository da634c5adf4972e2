package com.pelrolor.lock.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.image.BitmapCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Device, package, image and notification helpers shared by the screens and services.
 */
public class ImageUtils {
    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";
    private static final long USAGE_WINDOW = 60 * 1000;

    /**
     * The package of the app in the foreground, or null when it can't be read: from the usage events
     * of the last minute on API 22+, from the running tasks before that.
     */
    public static String getTopPackageName(Context context) {
        if (Build.VERSION.SDK_INT >= 22) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - USAGE_WINDOW, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String top = null;
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
            return top;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getPackageName();
    }

    /**
     * Opens the system page of the disabled download manager, where the user can enable it again.
     */
    public static void handleDownloadManagerDisabled(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + DOWNLOADS_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The lock screen's wallpaper file. */
    public static String getWallpaperPath(Context context) {
        return new File(context.getFilesDir(), "wallpaper.jpg").getAbsolutePath();
    }

    /** The photo of the "my name" main-page style. */
    public static String getMyPhotoPath(Context context) {
        return new File(context.getFilesDir(), "myphoto.png").getAbsolutePath();
    }

    /** The two photos of the "my lover" main-page style. */
    public static String getBoyImagePath(Context context) {
        return new File(context.getFilesDir(), "myboy.png").getAbsolutePath();
    }

    public static String getGirlImagePath(Context context) {
        return new File(context.getFilesDir(), "mygirl.png").getAbsolutePath();
    }

    /** The picture of the puzzle main-page style. */
    public static String getPuzzleImagePath(Context context) {
        return new File(context.getFilesDir(), "puzzle.png").getAbsolutePath();
    }

    /** The picture of the online main-page style. */
    public static String getOnlineImagePath(Context context) {
        return new File(context.getFilesDir(), "online.png").getAbsolutePath();
    }

    /** Makes the folders that the style, crop and pattern files are written to. */
    public static void initStorage(Context context) {
        new File(getBitmapFile(context, "")).mkdirs();
        new File(getNormalButtonPath(context)).getParentFile().mkdirs();
        new File(getStyleDir(context)).mkdirs();
    }

    /**
     * Makes the pattern images normalRes/pressedRes, a pair of LockAssets.normalPatternIds and
     * pressedPatternIds, the stored built-in pattern look (category and index).
     */
    public static void setRingImages(Context context, int normalRes, int pressedRes) {
        for (int category = 0; category < LockAssets.normalPatternIds.length; category++) {
            for (int index = 0; index < LockAssets.normalPatternIds[category].length; index++) {
                if (LockAssets.normalPatternIds[category][index] == normalRes
                        && LockAssets.pressedPatternIds[category][index] == pressedRes) {
                    SettingsStore store = new SettingsStore(context);
                    store.putInt("PATTERN_LOCAL_CATEGORY", category);
                    store.putInt("PATTERN_LOCAL_CATEGORY_INDEX", index);
                    return;
                }
            }
        }
    }

    /** The user's own pattern button images, normal and pressed. */
    public static String getNormalButtonPath(Context context) {
        return new File(context.getFilesDir(), "pattern/ptnormal.png").getAbsolutePath();
    }

    public static String getPressedButtonPath(Context context) {
        return new File(context.getFilesDir(), "pattern/ptpressed.png").getAbsolutePath();
    }

    /** Writes bitmap to path in format; false when it could not be written. */
    public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes bitmap to path as PNG, so a cut-out picture keeps its transparent parts. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap, Bitmap.CompressFormat.PNG);
    }

    /** Writes the wallpaper picture to path as JPEG. */
    public static void writeWallpaperFile(String path, Bitmap bitmap) {
        saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Makes bitmap the wallpaper that the screens show: the cached plain and blurred copies are
     * replaced. The caller may recycle bitmap afterwards.
     */
    public static void applyWallpaper(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        BitmapCache cache = BitmapCache.getInstance(context);
        cache.put(getWallpaperPath(context), bitmap.copy(Bitmap.Config.ARGB_8888, false));
        updateWallpaperBlur(context);
    }

    /** Forgets the wallpaper's cached copies, so they are made again from its file. */
    public static void resetWallpaperState(Context context) {
        BitmapCache.getInstance(context).remove(getWallpaperPath(context));
        updateWallpaperBlur(context);
    }

    /** Tells the lock screen that its wallpaper changed. */
    public static void refreshWallpaper(Context context) {
        updateLockerWallpaper(context);
    }

    /** A shuffled wallpaper replaced the wallpaper file: its cached copies are stale. */
    public static void onShuffleWallpaperDownloaded(Context context) {
        resetWallpaperState(context);
    }

    /** Drops the cached blurred wallpapers, so the next screen blurs the wallpaper anew. */
    public static void updateWallpaperBlur(Context context) {
        BitmapCache cache = BitmapCache.getInstance(context);
        cache.remove("KEY_WALLPAPER_BLUR");
        cache.remove("KEY_WALLPAPER_BG_BLUR");
    }

    /** Tells the lock screen to load its wallpaper again. */
    public static void updateLockerWallpaper(Context context) {
        context.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_UPDATE_WALLPAPER"));
    }

    /** The lock was turned on for the first time: the lock screen service starts. */
    public static void onLockerActivated(Context context) {
        startLockerService(context);
    }

    /** Starts the service that shows the lock screen when the screen goes off. */
    public static void startLockerService(Context context) {
        context.startService(new Intent().setClassName(context, "com.pelrolor.lock.service.LockScreenService"));
    }

    /** Writes a copy of the picture at from, fitted into width x height, to to as JPEG. */
    public static void scaleImage(String from, String to, int width, int height) {
        Bitmap bitmap = BitmapCache.decodeBitmap(null, from, width, height);
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        saveBitmap(to, scaled, Bitmap.CompressFormat.JPEG);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
    }

    /** Opens the system page where the app is given access to notifications (request 33). */
    public static void openPermissionSettings(Activity activity) {
        try {
            activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 33);
        } catch (ActivityNotFoundException e) {
        }
    }

    /** The folder that downloaded main-screen styles are unpacked to. */
    public static String getStyleDir(Context context) {
        return new File(context.getFilesDir(), "mainscreenstyle").getAbsolutePath();
    }

    /** Where the system download of the style zip at url is written (see StyleDownloadManager). */
    public static String getStyleDownloadFile(Context context, String url) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mainscreenstyle");
        return new File(dir, url.substring(url.lastIndexOf("/") + 1)).getAbsolutePath();
    }

    /** The preview picture of the style unpacked to styleDir. */
    public static String getImagePath(String styleDir) {
        return new File(styleDir, "preview.jpg").getAbsolutePath();
    }

    /** A picture that the crop screen writes, by its name, e.g. "myphoto.jpg". */
    public static String getBitmapFile(Context context, String name) {
        return new File(new File(context.getFilesDir(), "images"), name).getAbsolutePath();
    }

    /** The view drawn into a bitmap of its size. */
    public static Bitmap getShapeBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Asks the gallery for a picture; it comes back to onActivityResult with request 16. */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, 16);
        } catch (ActivityNotFoundException e) {
            showLoadError(activity);
        }
    }

    /** Options that decode the picture at path at least width x height, halved as often as that allows. */
    public static BitmapFactory.Options getDecodeOptions(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return options;
    }

    /** Tells the user that the picture could not be read; may be called off the main thread. */
    public static void showLoadError(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.image_load_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** bitmap turned by degrees clockwise; the old bitmap is recycled. */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** The file of a picked picture: a file: uri's path, or the media store's data column. */
    public static String getFilePath(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** The user gave this app access to notifications. */
    public static boolean isNotificationListenerEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }
}
