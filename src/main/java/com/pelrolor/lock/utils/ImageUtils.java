package com.pelrolor.lock.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.applauncher.cover.AppEntry;
import com.pelrolor.lock.activity.wallpaper.WallpaperFileHelper;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.pelrolor.lock.utils.relock.ClockReturnTimer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Device, package, image and notification helpers shared by the screens and services.
 */
public class ImageUtils {
    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";
    private static final long USAGE_WINDOW = 60 * 1000;

    /**
     * Whether a service of this app runs (the running-services list names the app's own ones).
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (serviceClass.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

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

    /** The preview of the main-page style, the picture of the lock style and the style's background. */
    public static String getMainScreenPath(Context context) {
        return new File(context.getFilesDir(), "mainscreen.png").getAbsolutePath();
    }

    public static String getStylePath(Context context) {
        return new File(context.getFilesDir(), "style.png").getAbsolutePath();
    }

    public static String getBackgroundPath(Context context) {
        return new File(context.getFilesDir(), "background.jpg").getAbsolutePath();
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

    /** The pattern picture at path scaled to width x height, or null when there is none. */
    public static Drawable getPatternDrawable(Resources res, String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /** The size of the normal and pressed pattern pictures: the side CropShapeActivity writes. */
    public static int getNormalWidth(Context context) {
        return ScreenMetrics.getInstance().cropSize;
    }

    public static int getNormalHeight(Context context) {
        return ScreenMetrics.getInstance().cropSize;
    }

    public static int getPressedWidth(Context context) {
        return ScreenMetrics.getInstance().cropSize;
    }

    public static int getPressedHeight(Context context) {
        return ScreenMetrics.getInstance().cropSize;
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

    /** Where the system download of the pattern zip at url is written (see PatternDownloader). */
    public static String getDownloadFilePath(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, url.substring(url.lastIndexOf("/") + 1)).getAbsolutePath();
    }

    /** The folder that downloaded pattern sets are unpacked to, one folder per set. */
    public static String getPatternDir(Context context) {
        return new File(context.getFilesDir(), "patterns").getAbsolutePath();
    }

    /** The normal image of look index (1 to 9) in the downloaded pattern set at dir. */
    public static String getPicturePath(String dir, int index) {
        return new File(dir, "normal_" + index + ".png").getAbsolutePath();
    }

    /** The pressed image of look index (1 to 9) in the downloaded pattern set at dir. */
    public static String getPictureName(String dir, int index) {
        return new File(dir, "pressed_" + index + ".png").getAbsolutePath();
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

    /** Decodes the picture at uri with options (null for full size) and closes its stream. */
    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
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

    /** Opens the system screen where the user gives apps access to notifications (request 33). */
    public static void openNotificationAccessSettings(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 33);
    }

    /** The user gave this app access to notifications. */
    public static boolean isNotificationListenerEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }

    /** Packages never counted as the user's apps: this app, the system UI and the home screens. */
    public static final ArrayList<String> ignoredPackages = new ArrayList<>();
    /** Packages whose messages and recent-app entries the lock screen leaves out; same kind. */
    public static final ArrayList<String> excludedPackages = new ArrayList<>();

    /** Fills the lock screen's lists of packages to leave out. */
    public static void initDefaults(Context context) {
        init(ignoredPackages, context);
        init(excludedPackages, context);
    }

    /** Adds this app, the system UI and every home screen app to packages, once each. */
    public static void init(List<String> packages, Context context) {
        ArrayList<String> names = new ArrayList<>();
        names.add(context.getPackageName());
        names.add("com.android.systemui");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            names.add(info.activityInfo.packageName);
        }
        for (String name : names) {
            if (!packages.contains(name)) {
                packages.add(name);
            }
        }
    }

    /** The home screen app in use, or null when none is set. */
    public static String getLauncherPackage(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    /** Adds the installed apps that handle text messages to apps. */
    public static void addMessagingApps(PackageManager packageManager, List<String> apps) {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        for (ResolveInfo info : packageManager.queryIntentActivities(sms, 0)) {
            if (!apps.contains(info.activityInfo.packageName)) {
                apps.add(info.activityInfo.packageName);
            }
        }
    }

    /** packageName is this app. */
    public static boolean isLockerPackage(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }

    public static boolean isClockAppOnTop(Context context) {
        return ClockReturnTimer.isClockApp(getTopPackageName(context));
    }

    /** The lock window hides the status and navigation bars when the user hid the status bar. */
    public static boolean isImmersiveSupported(Context context) {
        return Build.VERSION.SDK_INT >= 19 && new PreferenceStore(context).getBoolean("HIDE_STATUS_BAR", false);
    }

    /** Notifications carry their title and text in extras from API 19. */
    public static boolean supportsNotificationExtras() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** The user turned the message preview on the lock screen on. */
    public static boolean canShowOnLockScreen() {
        return new PreferenceStore(LockerApplication.getInstance()).getBoolean("NOTIFICATION_PREVIEW", false);
    }

    /** The remote configuration turned the search curtain on. */
    public static boolean canShowCurtain(Context context, SettingsStore store) {
        return store.getBoolean("search_bar_word", false);
    }

    /** Before Lollipop the camera opens through the unlock, so its shortcut is pointed out. */
    public static boolean needsFallbackCamera() {
        return Build.VERSION.SDK_INT < 21;
    }

    /** Usage statistics are sent only from a release build. */
    public static boolean isTrackingEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** The clock's greetings come with the calendar plug-in. */
    public static boolean isGreetingEnabled(Context context) {
        return new SettingsStore(context).getBoolean("PLUGIN_CALENDAR", true);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName());
    }

    /**
     * The update notice shows when the remote configuration names another app to move to, at
     * most every intervalHours hours.
     */
    public static boolean showUpdateNotice(Context context, SettingsStore store, String link, long lastNoticeTime, int intervalHours) {
        return intervalHours > 0 && !TextUtils.isEmpty(link) && !context.getPackageName().equals(link)
                && System.currentTimeMillis() - lastNoticeTime >= intervalHours * 60 * 60 * 1000L;
    }

    /**
     * Opens what the lock screen was unlocked for: a system settings action, one of this app's
     * screens (by class name, extra given as EXTRA_PLUGIN), an installed app, or the store page of
     * an app that is not installed. An empty name opens nothing.
     */
    public static void launchPackage(Context context, String target, Object extra) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Intent intent;
        if (target.startsWith("android.settings.")) {
            intent = new Intent(target);
        } else if (target.startsWith(context.getPackageName() + ".")) {
            intent = new Intent().setClassName(context, target);
            if (extra instanceof Integer) {
                intent.putExtra("EXTRA_PLUGIN", (Integer) extra);
            }
        } else if (target.indexOf('.') < 0) {
            intent = new Intent().setClassName(context, "com.pelrolor.lock.activity.SplashActivity");
            intent.putExtra("EXTRA_NOTIFICATION_FROM", target);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(target);
            if (intent == null) {
                MarketUtils.openMarket(context, MarketUtils.getMarketUrl(target));
                return;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // the target is gone
        }
    }

    /** Closes the notification shade. */
    public static void collapseStatusBar(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (SecurityException e) {
            // not allowed from API 31
        }
    }

    /** Posts a notification with a custom view that opens intent when tapped. */
    public static void showNotification(Context context, String title, String text, int id, PendingIntent intent, RemoteViews view) {
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.transparent)
                .setContentTitle(title)
                .setContentText(text)
                .setContent(view)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    /** The window of an overlay over everything: the whole screen, above the lock screen. */
    public static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = TimeUtils.isOverlayCheckNeeded() && !Settings.canDrawOverlays(context)
                ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        return params;
    }

    /** The title and the text of a notification, in that order; empty when absent. */
    public static List<String> buildMessageLines(String packageName, Notification notification) {
        ArrayList<String> lines = new ArrayList<>();
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        lines.add(title == null ? "" : title.toString());
        lines.add(text == null ? "" : text.toString());
        return lines;
    }

    /** The notification's large picture, such as the sender's photo. */
    public static Bitmap getNotificationIcon(Notification notification) {
        Object icon = notification.extras.get(Notification.EXTRA_LARGE_ICON);
        return icon instanceof Bitmap ? (Bitmap) icon : notification.largeIcon;
    }

    /** The launcher icon of an installed app, or null. */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The time now, as the clock bar shows it. */
    public static String getCurrentTimeText(Context context) {
        return DateFormat.format(DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm", System.currentTimeMillis()).toString();
    }

    /** The short name of a Calendar weekday (Calendar.SUNDAY to SATURDAY). */
    public static String getWeekdayName(Context context, int weekday) {
        return new DateFormatSymbols().getShortWeekdays()[weekday];
    }

    /** The news answer could not be read. */
    public static void handleNewsDataError(Context context) {
        ToastUtils.showToastRes(context, R.string.news_load_error);
    }

    /** The backup password may also be the time now as digits, hour and minute: "0930". */
    public static boolean matchesTimePassword(Context context, String password) {
        return DateFormat.format("kkmm", System.currentTimeMillis()).toString().equals(password);
    }

    /** The pictures of the couples' timer, kept in its folder. */
    public static String getLeftImagePath(String dir) {
        return new File(dir, "left.png").getAbsolutePath();
    }

    public static String getRightImagePath(String dir) {
        return new File(dir, "right.png").getAbsolutePath();
    }

    public static Drawable loadLeftImage(String dir) {
        return Drawable.createFromPath(getLeftImagePath(dir));
    }

    public static Drawable loadRightImage(String dir) {
        return Drawable.createFromPath(getRightImagePath(dir));
    }

    /** Makes the folder that the saved wallpapers go to. */
    public static void ensureWallpaperDir(Context context) {
        new File(WallpaperFileHelper.downloadPathFor(context, "wallpaper")).getParentFile().mkdirs();
    }

    /** Writes bitmap, scaled to width x height, to path as JPEG. */
    public static boolean saveBitmap(String path, Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        return saveBitmap(path, Bitmap.createScaledBitmap(bitmap, width, height, true), Bitmap.CompressFormat.JPEG);
    }

    /** Lets the gallery see a picture saved to the shared storage. */
    public static void postProcess(String path) {
        MediaScannerConnection.scanFile(LockerApplication.getInstance(), new String[]{path}, null, null);
    }

    /** The folder that HeadlineDownloader downloads into: external-files Download/headlines. */
    public static String getDownloadDirPath(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "headlines").getAbsolutePath();
    }

    /** Where the APK at url is downloaded to (its file name in the download folder). */
    public static String getApkPath(Context context, String url) {
        return new File(getDownloadDirPath(context), url.substring(url.lastIndexOf("/") + 1)).getAbsolutePath();
    }

    /** Opens the installed app packageName, or says that it is not installed. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the app's help videos on YouTube (the YouTube app, or the browser). */
    public static void openYoutube(Context context) {
        Uri uri = Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(context.getString(R.string.app_name)));
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes bitmap the lock screen's wallpaper: writes the wallpaper file and replaces its cached
     * copies. The caller keeps the bitmap.
     */
    public static void saveWallpaperBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        writeWallpaperFile(getWallpaperPath(context), bitmap);
        applyWallpaper(context, bitmap);
    }

    /**
     * Makes the picture at path the lock screen's wallpaper, decoded at screen size: a file, or else
     * an asset path such as "wallpaper/default_wallpaper_4.jpg".
     */
    public static void saveWallpaperFromPath(String path) {
        Context context = LockerApplication.getInstance();
        ScreenMetrics metrics = ScreenMetrics.getInstance();
        Bitmap bitmap = null;
        if (new File(path).isFile()) {
            bitmap = BitmapCache.decodeBitmap(null, path, metrics.width, metrics.height);
        } else {
            try (java.io.InputStream in = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
            }
        }
        if (bitmap != null) {
            saveWallpaperBitmap(context, bitmap);
            bitmap.recycle();
        }
    }

    /** Writes the thumbnail of the picture at from to to: a fifth of the screen per side. */
    public static void createSmallImage(String from, String to) {
        ScreenMetrics metrics = ScreenMetrics.getInstance();
        scaleImage(from, to, metrics.width / 5, metrics.height / 5);
    }

    /** Where a picture to be shared with another app is written. */
    public static String getShareImagePath(Context context) {
        File dir = context.getExternalCacheDir();
        return new File(dir != null ? dir : context.getCacheDir(), "share_wallpaper.jpg").getAbsolutePath();
    }

    /** Where the camera writes the photo taken for a wallpaper, or "" without external storage. */
    public static String getCameraOutputPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = new File(Environment.getExternalStorageDirectory() + LockAssets.storageFolder);
        dir.mkdirs();
        return new File(dir, "camera_wallpaper.jpg").getAbsolutePath();
    }

    /** Starts the service intent operation at triggerAt; requestCode tells the alarms apart. */
    public static void setAlarm(Context context, Intent operation, int requestCode, long triggerAt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt,
                PendingIntent.getService(context, requestCode, operation, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Drops the alarm that setAlarm made with the same intent and requestCode. */
    public static void cancelAlarm(Context context, Intent operation, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getService(context, requestCode, operation, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * The couples timer was saved: the lock screen service reads it again for its notification
     * bar.
     */
    public static void updateCouplesTimer(Context context) {
        startLockerService(context);
    }

    /** The couples timer was deleted: the lock screen service's notification bar drops it. */
    public static void clearCouplesTimer(Context context) {
        startLockerService(context);
    }

    /** The folder of the couples timer's two pictures: the one the crop screen saves them to. */
    public static String getCouplesImageDir(Context context) {
        File dir = new File(patternDir(context));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A timer's date and time in the user's format, e.g. "3/14/2026 8:00 AM". */
    public static String formatDate(Context context, Date date) {
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /** The notification sounds' titles; ids gets each title's media id. */
    public static String[] getRingtoneTitles(Context context, HashMap<String, Integer> ids) {
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        ArrayList<String> titles = new ArrayList<>();
        Cursor c = manager.getCursor();
        while (c != null && c.moveToNext()) {
            String title = c.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            titles.add(title);
            ids.put(title, c.getInt(RingtoneManager.ID_COLUMN_INDEX));
        }
        if (c != null) {
            c.close();
        }
        return titles.toArray(new String[titles.size()]);
    }

    /** Adds the apps of the home screen, one entry per app, leaving out ignoredPackages. */
    public static void loadInstalledApps(Context context, ArrayList<AppEntry> apps) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<String> seen = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            String pkg = ri.activityInfo.packageName;
            if (seen.contains(pkg) || ignoredPackages.contains(pkg)) {
                continue;
            }
            seen.add(pkg);
            AppEntry entry = new AppEntry();
            entry.pkgName = pkg;
            entry.label = ri.loadLabel(pm).toString();
            entry.icon = ri.loadIcon(pm);
            Intent launch = pm.getLaunchIntentForPackage(pkg);
            entry.intentUri = launch == null ? null : launch.toUri(0);
            apps.add(entry);
        }
    }

    /** Status bar tickers are gone since Android 5, so a notification's ticker text is left out. */
    public static boolean shouldHideTicker() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** The folder of the user's own pattern and couples-timer pictures. */
    public static String patternDir(Context context) {
        return new File(getNormalButtonPath(context)).getParent();
    }
}
