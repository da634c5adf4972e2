/*
 * Shows a splash image, performs first-run or post-update setup, applies the wallpaper, then opens
 * MainActivity and finishes. onCreate prepares the window and stores, loads the splash asset
 * through Glide, and runs either first-install work (default ring and button images, version
 * bookkeeping, and a background thread that fills the music cache) or update work. It then posts
 * wallpaper work to LockerApplication.bitmapHandler, reads the notification type and calls
 * goToMain. goToMain sends a delayed message to the static LaunchHandler, which passes
 * notificationType on to MainActivity; onDestroy clears the handler reference.
 */
package com.pelrolor.lock.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.music.cache.MusicCache;
import com.pelrolor.lock.activity.plugin.music.cache.SongItem;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.AlbumArtUtils;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.image.BitmapCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created in onCreate and set to null in onDestroy; it reaches the activity only through a
     * WeakReference, so a pending message does not keep the activity reachable.
     */
    private static LaunchHandler launchHandler;
    /**
     * Static so LaunchHandler can read it without an activity field. It is read from the intent
     * only when the intent carries EXTRA_NOTIFICATION_FROM, and is reset to 0 otherwise.
     */
    private static int notificationType;
    protected SharedPrefStore appSettings;
    protected SettingsStore prefs;
    protected PreferenceStore statePrefs;
    /**
     * Splash duration in milliseconds, matching the 3000 ms delay that goToMain posts.
     */
    private final int splashDelay = 3000;

    /**
     * Message 0 opens MainActivity with CLEAR_TOP and finishes the splash; other codes are
     * ignored, as is any message that arrives once the weak reference has been cleared.
     */
    private static class LaunchHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public LaunchHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        Intent i = new Intent(this.activityRef.get(), MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("EXTRA_NOTIFICATION", SplashActivity.notificationType);
                        // Type 1 also sets EXTRA_NEED_UPDATE, so MainActivity receives both the
                        // raw type and the update flag.
                        if (SplashActivity.notificationType == 1) {
                            i.putExtra("EXTRA_NEED_UPDATE", true);
                        }
                        this.activityRef.get().startActivity(i);
                        this.activityRef.get().finish();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            // Draw behind transparent status and navigation bars
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(R.color.transparent));
        } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        this.prefs = new SettingsStore(LockerApplication.getInstance());
        this.statePrefs = new PreferenceStore(LockerApplication.getInstance());
        this.appSettings = SharedPrefStore.getInstance(LockerApplication.getInstance());
        ImageUtils.initStorage(this);
        launchHandler = new LaunchHandler(this);
        setContentView(R.layout.activity_app_start);
        final ImageView splashImage = (ImageView) findViewById(R.id.splash_image);
        // Glide only downloads the asset to a file here, and the target decodes that whole file
        // with BitmapFactory into the ImageView. Integer.MIN_VALUE for both sizes asks Glide for
        // the original size.
        Glide.with(this).load("file:///android_asset/splash_wallpaper_1.jpg").downloadOnly(new RequestFutureTarget<File, File>(launchHandler, Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public synchronized void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                splashImage.setImageBitmap(BitmapFactory.decodeFile(resource.getAbsolutePath()));
            }

            @Override
            public synchronized void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });
        // The flag defaults to true when absent and is set to false below, so this branch runs on
        // the first launch only.
        if (this.prefs.getBoolean("FIRST_INSTALL", true)) {
            if (this.statePrefs.getBoolean("PLAY_UNLOCK_SOUND", false)) {
                this.statePrefs.setString("SYSTEM_RING_DEFAULT_SUMMARY", getResources().getString(R.string.show_sound_default_summary_default));
                this.statePrefs.setString("UNLOCK_RING", "1");
            }
            initDefaultRing();
            saveDefaultButtonImages();
            // VERSION_CODE is the same value that the update branch below rewrites whenever
            // AppUtils.isUpdateAvailable reports true.
            this.prefs.setInt("VERSION_CODE", AppUtils.getVersionCode(getApplicationContext()));
            this.prefs.setLong("UPDATE_TIME", System.currentTimeMillis());
            this.prefs.setBoolean("FIRST_INSTALL", false);
            // Fills the music cache off the main thread: each song from AlbumArtUtils.loadSongs
            // becomes ContentValues, and all of them are inserted in one insertAll call. Any
            // exception ends the work without reporting.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArrayList<SongItem> songs = new ArrayList<>();
                        AlbumArtUtils.loadSongs(LockerApplication.getInstance(), songs);
                        MusicCache musicCache = MusicCache.getInstance(LockerApplication.getInstance());
                        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
                        for (int i = 0; i < songs.size(); i++) {
                            SongItem songItem = songs.get(i);
                            ContentValues contentValues = musicCache.toContentValues(songItem);
                            contentValuesList.add(contentValues);
                        }
                        MusicCache reCreateMusicCache = MusicCache.getInstance(LockerApplication.getInstance());
                        reCreateMusicCache.insertAll(contentValuesList);
                    } catch (Exception e) {
                    }
                }
            }).start();
        } else if (AppUtils.isUpdateAvailable(getApplicationContext(), this.prefs)) {
            this.prefs.setInt("VERSION_CODE", AppUtils.getVersionCode(this));
            this.appSettings.setBoolean("ACTIVE_LOCKER_START", true);
        }
        // The wallpaper work runs asynchronously on bitmapHandler; goToMain below does not wait
        // for it.
        applyDefaultWallpaper();
        notificationType = 0;
        try {
            Intent intent = getIntent();
            // For example, an intent with a non-empty EXTRA_NOTIFICATION_FROM and
            // EXTRA_NOTIFICATION 1 gives type 1, and MainActivity then also receives
            // EXTRA_NEED_UPDATE; without the FROM extra the type stays 0.
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("EXTRA_NOTIFICATION_FROM"))) {
                notificationType = intent.getIntExtra("EXTRA_NOTIFICATION", 0);
            }
        } catch (Exception e) {
        }
        goToMain();
    }

    public void initDefaultRing() {
        // Saves the normal and pressed pattern images found at the same position [2][7] of both
        // tables as the ring images.
        ImageUtils.setRingImages(LockerApplication.getInstance(), LockAssets.normalPatternIds[2][7], LockAssets.pressedPatternIds[2][7]);
    }

    /**
     * Writes each default button image as a PNG only when no file exists at its path, so existing
     * files are kept. Each decoded bitmap is recycled whether or not it was saved.
     */
    public void saveDefaultButtonImages() {
        Bitmap bitmap = BitmapFactory.decodeResource(LockerApplication.getInstance().getResources(), R.drawable.ptnormal);
        if (!new File(ImageUtils.getNormalButtonPath(LockerApplication.getInstance())).exists() && bitmap != null) {
            ImageUtils.saveBitmap(ImageUtils.getNormalButtonPath(LockerApplication.getInstance()), bitmap, Bitmap.CompressFormat.PNG);
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        Bitmap bitmapPressed = BitmapFactory.decodeResource(LockerApplication.getInstance().getResources(), R.drawable.ptpressed);
        if (!new File(ImageUtils.getPressedButtonPath(LockerApplication.getInstance())).exists() && bitmapPressed != null) {
            ImageUtils.saveBitmap(ImageUtils.getPressedButtonPath(LockerApplication.getInstance()), bitmapPressed, Bitmap.CompressFormat.PNG);
        }
        if (bitmapPressed != null) {
            bitmapPressed.recycle();
        }
    }

    /**
     * On bitmapHandler: if the background index is 0 and the recorded default wallpaper differs
     * from the bundled asset path, it copies the asset, records the path, then resets and
     * refreshes the wallpaper state. Otherwise it decodes the stored wallpaper file at screen
     * size, applies it and recycles it.
     */
    public void applyDefaultWallpaper() {
        LockerApplication.bitmapHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SplashActivity.this.prefs.getInt("CURRENT_BACKGROUND_INDEX", 0) == 0 && !SplashActivity.this.prefs.getString("DEFAULT_WALLPAPER_PREF", "").equals("file:///android_asset/wallpaper/default_wallpaper_4.jpg")) {
                    SplashActivity.this.copyDefaultWallpaper();
                    SplashActivity.this.prefs.setString("DEFAULT_WALLPAPER_PREF", "file:///android_asset/wallpaper/default_wallpaper_4.jpg");
                    ImageUtils.resetWallpaperState(SplashActivity.this);
                    ImageUtils.refreshWallpaper(SplashActivity.this);
                    return;
                }
                Bitmap bitmap = BitmapCache.decodeBitmap(null, ImageUtils.getWallpaperPath(LockerApplication.getInstance()), ScreenMetrics.getInstance().width, ScreenMetrics.getInstance().height);
                ImageUtils.applyWallpaper(SplashActivity.this, bitmap);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the static handler reference; the handler itself reaches the activity only through
        // its weak reference.
        launchHandler = null;
        super.onDestroy();
    }

    /**
     * Normally sends message 0 with a 3000 ms delay; if the handler is null, it opens MainActivity
     * at once on the UI thread with the same extras.
     */
    private void goToMain() {
        if (launchHandler != null) {
            launchHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("EXTRA_NOTIFICATION", SplashActivity.notificationType);
                    if (SplashActivity.notificationType == 1) {
                        i.putExtra("EXTRA_NEED_UPDATE", true);
                    }
                    SplashActivity.this.startActivity(i);
                    SplashActivity.this.finish();
                }
            });
        }
    }

    private void copyDefaultWallpaper() {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            // Strip the "file:///android_asset/" prefix to get the asset path
            is = getAssets().open("file:///android_asset/wallpaper/default_wallpaper_4.jpg".substring(22));
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        // If the asset cannot be opened or decoded, nothing is written or applied.
        if (bitmap != null) {
            ImageUtils.writeWallpaperFile(ImageUtils.getWallpaperPath(LockerApplication.getInstance()), bitmap);
            ImageUtils.applyWallpaper(this, bitmap);
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
