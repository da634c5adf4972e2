/*
 * Hosts the lock screen. It is a FrameLayout that stacks the wallpaper image, a blurred copy and a
 * mask under a LockContainerView workspace, and it forwards page, message, battery and
 * notification calls to that workspace. After inflation it loads the wallpaper through
 * BitmapCache. The load callback derives up to two blurred bitmaps and caches them under
 * KEY_WALLPAPER_BG_BLUR and KEY_WALLPAPER_BLUR so later loads can reuse them. Scroll offsets from
 * the workspace then drive the blur and mask alpha, setBackgroundBlurView changes how they do it,
 * and the back key is consumed to move the workspace between pages.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.lockscreen.NotificationInfo;
import com.pelrolor.lock.receiver.BatteryHelper;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.NetworkUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.ViewUtils;
import com.pelrolor.lock.utils.image.BitmapBlur;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.pelrolor.lock.utils.relock.CameraReturnTimer;
import com.pelrolor.lock.ztui.RecyclingImageView;

import java.io.File;

public class LockScreen extends FrameLayout implements LockContainerView.OnInteractListener {
    private static final String TAG = LockScreen.class.getSimpleName();
    /**
     * Assigned only in onFinishInflate, which is why most public delegates below check it for null
     * before forwarding.
     */
    private LockContainerView workspace;
    // 背景
    private RecyclingImageView backgroundImage;
    // 高斯模糊背景（与背景图一样大，通过改变透明度切换显示与隐藏）
    private RecyclingImageView blurImage;
    // 蒙版（与背景图一样大，通过改变透明度切换显示与隐藏）
    private RecyclingImageView maskImage;

    /**
     * When true, updateBlurAlpha keeps the blur layer fully opaque and fades the mask as the slide
     * rate grows. When false, the blur layer follows the slide rate and the mask is hidden.
     */
    private boolean blurMode = false;
    // 是否已设置高斯模糊背景
    private boolean hasBlurBitmap = false;
    // 壁纸路径
    private String wallpaperPath;
    /**
     * Application context taken from the constructor's context; used for BitmapCache, the
     * secure-camera check, the SettingsStore in loadWallpaperWithBlur and toast inflation.
     */
    private Context appContext;
    // 统计管理
    private Analytics configManager;
    /**
     * Read only once, in the constructor, for VISUAL_BLUR, so a later change to that preference
     * affects only a newly created LockScreen.
     */
    private PreferenceStore preferenceStore;
    /**
     * Unlike preferenceStore, read on every call: the blur progress in applyWallpaperBlur and
     * loadWallpaper, and NOT_SHOW_CAMERA in updateWorkspaceState.
     */
    private SettingsStore settingsStore;

    /**
     * Inflated on the first showToast and reused afterwards; it is a child of this layout only
     * while a toast animation runs.
     */
    private FrameLayout toastView;
    /**
     * Replaced on every showToast; if the previous set is still running, it is cancelled first.
     */
    private AnimatorSet toastAnimator;
    /**
     * Set and cleared only by the animation listener, not by showToast directly.
     */
    private boolean toastShowing = false;


    /**
     * When false, no blur layer is ever built: setBlurBitmap is never reached, hasBlurBitmap stays
     * false and scroll offsets leave both overlay alphas untouched.
     */
    private boolean blurEnabled = true;

    /**
     * The two stores are built from LockerApplication.getInstance(), not from the passed context;
     * only appContext and the analytics handle come from the constructor argument.
     */
    public LockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        configManager = Analytics.getInstance(appContext);
        preferenceStore = new PreferenceStore(LockerApplication.getInstance());
        settingsStore = new SettingsStore(LockerApplication.getInstance());

        blurEnabled = preferenceStore.getBoolean("VISUAL_BLUR", true);

        // The saved wallpaper file is used only if it exists on disk; otherwise the bundled asset
        // URI is loaded, so a missing wallpaper file still leaves an image to show.
        if (new File(ImageUtils.getWallpaperPath(LockerApplication.getInstance())).exists()) {
            wallpaperPath = ImageUtils.getWallpaperPath(LockerApplication.getInstance());
        } else {
            wallpaperPath = "file:///android_asset/wallpaper/default_wallpaper_4.jpg";
        }
    }

    /**
     * initViews must run first: it assigns workspace, which bindListeners dereferences, and it
     * starts the wallpaper load once the image views have been found.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        // Set on every attach so any area the image layers leave uncovered draws black.
        this.setBackgroundColor(0xFF000000);
        super.onAttachedToWindow();
    }

    private void initViews() {
        // The casts assume each id maps to exactly these view types; a mismatch throws
        // ClassCastException during inflation.
        backgroundImage = (RecyclingImageView) findViewById(R.id.background_bg);
        blurImage = (RecyclingImageView) findViewById(R.id.background_blur);
        maskImage = (RecyclingImageView) findViewById(R.id.image_mask);
        workspace = (LockContainerView) findViewById(R.id.workspace);

        // Uses the cache-first loader, so blurred bitmaps already in BitmapCache are shown without
        // blurring again.
        loadWallpaperWithBlur();
    }

    private void bindListeners() {
        workspace.setOnInteractListener(this);
    }

    /**
     * Computes the two flags for workspace.updateSlide: the first is true unless NOT_SHOW_CAMERA
     * is set, the second is true when there is a connection or a fallback camera.
     */
    public void updateWorkspaceState() {
        boolean hideCameraIcon = settingsStore.getBoolean("NOT_SHOW_CAMERA", false);
        // Precedence groups this as (API 21 or higher and no secure camera) or
        // needsFallbackCamera(). For example, on API 23 with a secure camera,
        // needsFallbackCamera() false and no network, updateSlide gets false as its second
        // argument.
        boolean hasFallbackCamera = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !CameraReturnTimer.hasSecureCamera(appContext) || ImageUtils.needsFallbackCamera();
        boolean hasNetwork = NetworkUtils.isConnected();

        workspace.updateSlide(!hideCameraIcon, hasNetwork || hasFallbackCamera);
        workspace.setToolState(true);
    }

    public LockContainerView getWorkspace() {
        return workspace;
    }

    /**
     * Rebuilds the blurred bitmaps from a freshly supplied wallpaper without reading the cache.
     * Each old cache entry it replaces is recycled before the replacement is made and stored under
     * the same key. A null or recycled input is ignored.
     */
    public void applyWallpaperBlur(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Integer division by 10, so a stored progress of 0 to 9 means no background blur,
            // while 35 gives level 3 for BitmapBlur.blur.
            int blurProgress = settingsStore.getInt("BACKGROUND_BLUR_PROGRESS", 0) / 10;
            // 设置背景图模糊
            if (blurProgress >= 1) {
                Bitmap oldBgBlur = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BG_BLUR");
                if (oldBgBlur != null && !oldBgBlur.isRecycled()) {
                    oldBgBlur.recycle();
                }

                // The background is blurred at the derived level. The blur layer is then made by
                // blurring this result again, so it is two passes away from the original.
                Bitmap bgBlur = BitmapBlur.blur(bitmap, blurProgress);
                if (bgBlur != null && !bgBlur.isRecycled()) {
                    BitmapCache.getInstance(LockerApplication.getInstance())
                            .put("KEY_WALLPAPER_BG_BLUR", bgBlur);
                    backgroundImage.setImageBitmap(bgBlur);

                    // 模糊背景图再模糊设置为高斯背景
                    if (blurEnabled) {
                        Bitmap oldBlur = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BLUR");
                        if (oldBlur != null && !oldBlur.isRecycled()) {
                            oldBlur.recycle();
                        }
                        Bitmap blur = BitmapBlur.blur(bgBlur);
                        if (blur != null && !blur.isRecycled()) {
                            BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BLUR", blur);
                            setBlurBitmap(blur);
                        }
                    }
                }
            } else {
                // 设置背景图不模糊
                backgroundImage.setImageBitmap(bitmap);
                // 背景图直接设置为高斯背景
                if (blurEnabled) {
                    // With progress under 10, the wallpaper is shown unblurred and the blur layer
                    // is one blur of the original. Any cached KEY_WALLPAPER_BG_BLUR is left
                    // untouched here.
                    Bitmap oldBlur = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BLUR");
                    if (oldBlur != null && !oldBlur.isRecycled()) {
                        oldBlur.recycle();
                    }
                    Bitmap blur = BitmapBlur.blur(bitmap);
                    if (blur != null && !blur.isRecycled()) {
                        BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BLUR", blur);
                        setBlurBitmap(blur);
                    }
                }
            }
        }
    }

    /**
     * Reloads the wallpaper at screen size. In the callback, a live cached KEY_WALLPAPER_BG_BLUR
     * is shown and the blur layer is left as it is; on a cache miss, the loaded bitmap is blurred
     * at the derived level and the blur layer is rebuilt from that. Below level 1, the blur layer
     * is rebuilt from the loaded bitmap whenever blurEnabled is set, and the old cached one is
     * recycled.
     */
    public void loadWallpaper() {
        if (!TextUtils.isEmpty(wallpaperPath)) {
            BitmapCache.getInstance(appContext).load(wallpaperPath, backgroundImage, ScreenMetrics.getInstance().width,
                    ScreenMetrics.getInstance().height, true, new BitmapCache.LoadCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            // Read inside the callback, so the value current when loading finishes
                            // is used, not the value at the call.
                            int blurProgress = settingsStore.getInt("BACKGROUND_BLUR_PROGRESS", 0) / 10;
                            // 设置背景图模糊
                            if (blurProgress >= 1) {
                                Bitmap cacheBgBlur = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BG_BLUR");
                                if (cacheBgBlur != null && !cacheBgBlur.isRecycled()) {
                                    backgroundImage.setImageBitmap(cacheBgBlur);
                                } else {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        Bitmap bgBlur = BitmapBlur.blur(bitmap, blurProgress);
                                        if (bgBlur != null && !bgBlur.isRecycled()) {
                                            BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BG_BLUR", bgBlur);
                                            backgroundImage.setImageBitmap(bgBlur);

                                            // 模糊背景图再模糊设置为高斯背景
                                            if (blurEnabled) {
                                                Bitmap oldBlur = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BLUR");
                                                if (oldBlur != null && !oldBlur.isRecycled()) {
                                                    oldBlur.recycle();
                                                }
                                                Bitmap blur = BitmapBlur.blur(bgBlur);
                                                if (blur != null && !blur.isRecycled()) {
                                                    BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BLUR", blur);
                                                    setBlurBitmap(blur);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // 背景图直接设置为高斯背景
                                if (blurEnabled) {
                                    Bitmap oldBlur = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BLUR");
                                    if (oldBlur != null && !oldBlur.isRecycled()) {
                                        oldBlur.recycle();
                                    }
                                    Bitmap blur = BitmapBlur.blur(bitmap);
                                    if (blur != null && !blur.isRecycled()) {
                                        BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BLUR", blur);
                                        setBlurBitmap(blur);
                                    }
                                }
                            }
                        }
                    });
        }

    }
    /**
     * Cache-first variant run at inflation. Each of the two blurred bitmaps is taken from
     * BitmapCache when a live one is there, and is built and stored only when it is missing;
     * nothing is recycled. At level 1 or more, the blur layer comes from the background blur (two
     * passes); below that, it comes from the loaded wallpaper (one pass).
     */
    private void loadWallpaperWithBlur() {
        if (!TextUtils.isEmpty(wallpaperPath)) {
            BitmapCache.getInstance(appContext).load(wallpaperPath, backgroundImage, ScreenMetrics.getInstance().width,
                    ScreenMetrics.getInstance().height, true, new BitmapCache.LoadCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            // Derives the level the same way as the other paths: progress / 10
                            // with integer division.
                            int blurProgress = new SettingsStore(appContext).getInt("BACKGROUND_BLUR_PROGRESS", 0) / 10;
                            if (blurProgress >= 1) {
                                Bitmap bgBlur = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BG_BLUR");
                                if (bgBlur != null && !bgBlur.isRecycled()) {
                                    backgroundImage.setImageBitmap(bgBlur);
                                } else {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bgBlur = BitmapBlur.blur(bitmap, blurProgress);
                                        if (bgBlur != null && !bgBlur.isRecycled()) {
                                            BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BG_BLUR", bgBlur);
                                            backgroundImage.setImageBitmap(bgBlur);
                                        }
                                    }
                                }

                                // 高斯模糊背景（背景图经过2次高斯模糊）
                                if (blurEnabled && bgBlur != null && !bgBlur.isRecycled()) {
                                    // Reached only if the cache or the blur call produced a usable
                                    // background blur. If neither did, no blur layer is set on
                                    // this load.
                                    Bitmap blur = BitmapCache.getInstance(LockerApplication.getInstance()).get("KEY_WALLPAPER_BLUR");
                                    if (blur != null && !blur.isRecycled()) {
                                        setBlurBitmap(blur);
                                    } else {
                                        blur = BitmapBlur.blur(bgBlur);
                                        if (blur != null && !blur.isRecycled()) {
                                            BitmapCache.getInstance(LockerApplication.getInstance()).put("KEY_WALLPAPER_BLUR", blur);
                                            setBlurBitmap(blur);
                                        }
                                    }
                                }
                            } else {
                                // 高斯模糊背景（背景图经过1次高斯模糊）
                                if (blurEnabled) {
                                    Bitmap blur = BitmapCache.getInstance(LockerApplication.getInstance())
                                            .get("KEY_WALLPAPER_BLUR");
                                    if (blur != null && !blur.isRecycled()) {
                                        setBlurBitmap(blur);
                                    } else {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            blur = BitmapBlur.blur(bitmap);
                                            if (blur != null && !blur.isRecycled()) {
                                                BitmapCache.getInstance(LockerApplication.getInstance())
                                                        .put("KEY_WALLPAPER_BLUR", blur);
                                                setBlurBitmap(blur);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Each new blur bitmap starts at alpha 0, even in blurMode, so it stays hidden until the next
     * onScrolled or setBackgroundBlurView call. Setting hasBlurBitmap here is what allows
     * updateBlurAlpha to act at all.
     */
    private void setBlurBitmap(Bitmap bitmap) {
        if (blurImage != null && bitmap != null && !bitmap.isRecycled()) {
            hasBlurBitmap = true;
            blurImage.setImageBitmap(bitmap);
            blurImage.setAlpha(0.0F);
        }
    }

    /**
     * The sign of the offset is dropped, so a swipe either way gives the same alpha; for example,
     * offset -0.4 sets the blur layer to 0.4 outside blurMode.
     */
    @Override
    public void onScrolled(int position, float offset) {
        updateBlurAlpha(Math.abs(offset));
    }

    // 更新高斯模糊背景和蒙版的透明度
    private void updateBlurAlpha(float sildeRate) {
        // In blurMode the blur layer is pinned at 1 and the mask gets 1 minus the rate, so rate
        // 0.25 gives mask 0.75. Otherwise the blur alpha equals the rate and the mask is forced to
        // 0, skipping the call when it is already 0. Any exception is swallowed.
        if (hasBlurBitmap) {
            try {
                if (blurImage != null) {
                    if (blurMode) {
                        blurImage.setAlpha(1.0f);
                    } else {
                        float a = (float) sildeRate;
                        blurImage.setAlpha(a);
                    }
                }

                if (maskImage != null) {
                    if (blurMode) {
                        maskImage.setAlpha(1.0f - sildeRate);
                    } else {
                        if (maskImage.getAlpha() > 0) {
                            maskImage.setAlpha(0);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void onShow() {
        if (workspace != null) {
            workspace.onScreenOn();
        }
    }

    public void onHide() {
        if (workspace != null) {
            workspace.onScreenOff();
        }
    }

    /**
     * blurMode is stored before the fades, so later scroll updates already follow the new mode.
     * The mask fades together with the blur layer, and both fades are skipped when blurImage was
     * not found.
     */
    public void setBackgroundBlurView(final boolean isBlur) {
        blurMode = isBlur;
        if (blurImage != null) {
            if (isBlur) {
                ViewUtils.fadeIn(blurImage, 0f, 1.0f, 0);
                ViewUtils.fadeIn(maskImage, 0f, 1.0f, 0);
            } else {
                ViewUtils.fadeOut(blurImage, 1.0f, 0f, 0);
                ViewUtils.fadeOut(maskImage, 1.0f, 0f, View.INVISIBLE);
            }
        }
    }

    public void resetWorkspace() {
        if (workspace != null) {
            workspace.showMainPage();
        }
    }

    public void pauseWorkspace() {
        if (workspace != null) {
            workspace.showUnlockPage();
        }
    }

    public void resumeWorkspace() {
        if (workspace != null) {
            workspace.showWeatherPage();
        }
    }

    /**
     * dispatchKeyEvent checks this first; when workspace.isWeatherPage() is true, back calls
     * goBackWorkspace, which calls showNewsPage().
     */
    public boolean isWorkspaceAtHome() {
        return workspace != null && workspace.isWeatherPage();
    }

    /**
     * Together with isWorkspaceUnlocked, this decides whether back calls toggleTools() instead of
     * showMainPage().
     */
    public boolean isWorkspaceOpen() {
        return workspace != null && workspace.isNewsPage();
    }

    public void goBackWorkspace() {
        if (workspace != null) {
            workspace.showNewsPage();
        }
    }

    public void setMsgPkgname(final String pkg) {
        if (workspace != null) {
            workspace.setMsgPkgname(pkg);
        }
    }

    public boolean isWorkspaceUnlocked() {
        return workspace != null && workspace.isToolShowing();
    }

    public void unlockWorkspace() {
        if (workspace != null) {
            workspace.toggleTools();
        }
    }

    public void setMessage(final String message) {
        if (workspace != null) {
            workspace.showMessage(message);
        }
    }

    public void refreshWorkspace() {
        if (workspace != null) {
            workspace.refreshSlide();
        }
    }

    public void setNotificationListener(final NotificationInfo info) {
        if (workspace != null) {
            workspace.addNotification(info);
        }
    }

    /**
     * Any exception from setSlideIndex is caught and dropped, so callers never see a failed page
     * change.
     */
    public void setPage(int step) {
        try {
            if (this.workspace != null) {
                this.workspace.setSlideIndex(step);
            }
        } catch (Exception e) {
        }
    }


    public void setMessageWithFlag(final String message, final boolean isAd) {
        if (workspace != null) {
            workspace.showNotice(message, isAd);
        }
    }

    public void setBatteryStatus(BatteryHelper.BatteryStatus status) {
        if (workspace != null) {
            workspace.setBatteryStatus(status);
        }
    }

    public void refreshWorkspaceData() {
        if (workspace != null) {
            workspace.refreshTools();
        }
    }

    /**
     * Clears only the background and blur views; the mask keeps its image, and this code removes
     * nothing from BitmapCache.
     */
    public void clearBitmaps() {
        try {
            if (backgroundImage != null) {
                backgroundImage.setImageBitmap(null);
            }
            if (blurImage != null) {
                blurImage.setImageBitmap(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fades the toast text in over 300 ms, holds it for 800 ms, then fades it out over 300 ms,
     * about 1.4 s in all. The method is synchronized and swallows any exception.
     */
    public synchronized void showToast(int resId) {

        try {
            if (toastView == null) {
                toastView = (FrameLayout) LayoutInflater.from(appContext).inflate(R.layout.layout_lockscreen_toast, null);
            }

            // Cancelling a running AnimatorSet also fires its onAnimationEnd, which removes
            // toastView. The new set's onAnimationStart can then add the view again without it
            // already having a parent.
            if (toastShowing && toastAnimator != null) {
                toastAnimator.cancel();
                toastAnimator = null;
            }

            TextView toast = (TextView) toastView.findViewById(R.id.toast);
            toast.setText(resId);

            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(toast, "alpha", 0.0f, 1.0f);
            fadeInAnimator.setDuration(300);
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(toast, "alpha", 1.0f, 0f);
            fadeOutAnimator.setDuration(300);
            fadeOutAnimator.setStartDelay(800);

            toastAnimator = new AnimatorSet();
            toastAnimator.playSequentially(fadeInAnimator, fadeOutAnimator);
            // Keeps toastView attached only for the life of the animation: added when it starts
            // and removed when it ends, which also happens on cancel.
            toastAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toastShowing = true;

                    if (toastView != null) {
                        addView(toastView);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    toastShowing = false;

                    if (toastView != null) {
                        removeView(toastView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            toastAnimator.start();
        } catch (Exception e) {}
    }

    /**
     * Consumes the back key for every action except ACTION_UP, so the down event never reaches
     * super; the up event and all other keys take normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            // Order matters: if isWeatherPage() is true, call showNewsPage(); else if isNewsPage()
            // and isToolShowing() are both true, call toggleTools(); otherwise call
            // showMainPage().
            if (isWorkspaceAtHome()) {
                goBackWorkspace();
            } else if(isWorkspaceOpen() && isWorkspaceUnlocked()) {
                unlockWorkspace();
            } else {
                resetWorkspace();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
