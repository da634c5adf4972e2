/*
 * Base activity that draws the lock wallpaper behind a subclass's layout. It shows either the
 * plain image, blurred by blurLevel, or a separately blurred copy in a second view. onCreate picks
 * the saved wallpaper file or a bundled asset, and setContentView binds the two image views.
 * onPostCreate loads the plain path after the subclass's onCreate has set its layout. Blurred
 * bitmaps are shared through BitmapCache under KEY_WALLPAPER_BG_BLUR and KEY_WALLPAPER_BLUR, so
 * later loads can reuse them.
 */
package com.pelrolor.lock.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.image.BitmapBlur;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.pelrolor.lock.ztui.RecyclingImageView;

import java.io.File;

public class BlurWallpaperActivity extends BaseLockActivity {
    private RecyclingImageView backgroundView;
    private RecyclingImageView blurView;
    private String wallpaperPath;
    protected int blurLevel;
    private PreferenceStore preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferenceStore(LockerApplication.getInstance());
        // When no saved wallpaper file exists, the bundled default asset is used, so wallpaperPath
        // is never empty after onCreate.
        if (new File(ImageUtils.getWallpaperPath(LockerApplication.getInstance())).exists()) {
            wallpaperPath = ImageUtils.getWallpaperPath(LockerApplication.getInstance());
        } else {
            wallpaperPath = "file:///android_asset/wallpaper/default_wallpaper_4.jpg";
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The super call inflates the layout first, so the two image views exist when bindViews
        // looks them up.
        super.setContentView(layoutResID);
        bindViews();
    }

    private void bindViews() {
        backgroundView = (RecyclingImageView) findViewById(R.id.background_bg);
        blurView = (RecyclingImageView) findViewById(R.id.background_blur);
    }

    /**
     * Shows the wallpaper once the subclass has set its layout and blur level.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadBackground(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void loadBackground(boolean blur) {
        // A pending shuffle download is handled once: the flag is cleared before ImageUtils is
        // notified.
        if (preferences.getBoolean("SHUFFLE_WALLPAPER_DOWNLOADED", false)) {
            preferences.put("SHUFFLE_WALLPAPER_DOWNLOADED", false);
            ImageUtils.onShuffleWallpaperDownloaded(LockerApplication.getInstance());
        }
        // Only blur true with VISUAL_BLUR on (default true) takes the blurred path; every other
        // combination shows the plain wallpaper.
        if (!blur || !preferences.getBoolean("VISUAL_BLUR", true)) {
            loadWallpaper();
        } else {
            loadBlurredWallpaper();
        }
    }

    private void loadWallpaper() {
        if (!TextUtils.isEmpty(wallpaperPath)) {
            BitmapCache.getInstance(BlurWallpaperActivity.this).load(wallpaperPath, backgroundView, ScreenMetrics.getInstance().width, ScreenMetrics.getInstance().height, true, new BitmapCache.LoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // Blur radius follows the selected blur level
                    final int radius = blurLevel / 10;
                    // For example, blurLevel 35 gives radius 3; any level below 10 gives 0, and
                    // then this callback draws nothing further.
                    if (radius >= 1) {
                        Bitmap blurBg = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BG_BLUR");
                        // With no usable cached blur, the bitmap is blurred, cached and shown.
                        // With a cached blur but an unusable source, the cache is reused.
                        // Otherwise the cached copy is recycled and replaced, so a new level takes
                        // effect.
                        if (blurBg == null || blurBg.isRecycled()) {
                            Bitmap resultBitmap = BitmapBlur.blur(bitmap, radius);
                            if (resultBitmap == null || resultBitmap.isRecycled())
                                return;
                            BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BG_BLUR", resultBitmap);
                            backgroundView.setImageBitmap(resultBitmap);
                        } else if (bitmap == null || bitmap.isRecycled()) {
                            backgroundView.setImageBitmap(blurBg);
                        } else {
                            blurBg.recycle();
                            blurBg = BitmapBlur.blur(bitmap, radius);
                            if (blurBg == null || blurBg.isRecycled())
                                return;
                            BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BG_BLUR", blurBg);
                            backgroundView.setImageBitmap(blurBg);
                        }
                    }
                }
            });
        }
    }

    private void loadBlurredWallpaper() {
        // A usable cached final blur is shown directly without reloading the file.
        Bitmap bitmap = BitmapCache.getInstance(getApplicationContext()).get("KEY_WALLPAPER_BLUR");
        if (bitmap == null || bitmap.isRecycled()) {
            if (!TextUtils.isEmpty(wallpaperPath)) {
                BitmapCache.getInstance(BlurWallpaperActivity.this).load(wallpaperPath, backgroundView, ScreenMetrics.getInstance().width, ScreenMetrics.getInstance().height, true, new BitmapCache.LoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        Bitmap resultBitmap = null;
                        // The radius comes from the saved BACKGROUND_BLUR_PROGRESS, not from
                        // blurLevel. For example, 50 gives 5: the radius blur is made or reused,
                        // then the default blur is applied on top. Below 10, only the default blur
                        // is applied to the loaded bitmap.
                        final int radius = appPrefs.getInt("BACKGROUND_BLUR_PROGRESS", 0) / 10;
                        if (radius >= 1) {
                            Bitmap blurBg = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BG_BLUR");
                            if (blurBg == null || blurBg.isRecycled()) {
                                blurBg = BitmapBlur.blur(bitmap, radius);
                                if (blurBg != null && !blurBg.isRecycled()) {
                                    BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BG_BLUR", blurBg);
                                }
                            }
                            resultBitmap = BitmapBlur.blur(blurBg);
                        } else {
                            resultBitmap = BitmapBlur.blur(bitmap);
                        }
                        if (resultBitmap == null || resultBitmap.isRecycled())
                            return;
                        BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BLUR", resultBitmap);
                        blurView.setImageBitmap(resultBitmap);
                    }
                });
            }
        } else {
            blurView.setImageBitmap(bitmap);
        }
    }

    /**
     * Reloads right away; the source bitmap is usable, so the cached background blur is replaced
     * at the new level.
     */
    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
        loadWallpaper();
    }

    /**
     * Stores the level before asking ImageUtils to rebuild the blurred and locker wallpapers from
     * the saved settings.
     */
    protected void saveBlurSettings() {
        appPrefs.put("BACKGROUND_BLUR_PROGRESS", blurLevel);
        ImageUtils.updateWallpaperBlur(this);
        ImageUtils.updateLockerWallpaper(this);
    }

    public void checkOverlayPermission() {
        // This applies the same two-prompt cap as finishUnlockSetup and shares
        // SHOW_WINDOW_PERMISSION_COUNT with it. Prompts from both places therefore count together,
        // and once the cap is reached this method does nothing.
        if (TimeUtils.isOverlayCheckNeeded() && Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            int number = this.appPrefs.getInt("SHOW_WINDOW_PERMISSION_COUNT", 0);
            if (number < 2) {
                this.appPrefs.put("SHOW_WINDOW_PERMISSION_COUNT", ++number);
                openMiuiSettings(true, false);
            }
        }
    }

}
