/*
 * Full-screen lock shown in front of a protected app. It reads the target package from the intent,
 * draws the wallpaper behind transparent system bars, shows the app's icon and label and, when one
 * is available, a native ad, then inflates the unlock view that matches the saved unlock style.
 * onCreate sets the window flags and loads shared helpers, then calls bindViews before
 * setupLayout, because setupLayout and everything it calls use the views that bindViews finds. The
 * ad managers are shared through static fields on ApplockService; onDestroy destroys them and asks
 * for a fresh ad when one was shown. Back goes to the home screen.
 */
package com.pelrolor.lock.activity.applock;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.AnswerDialogFragment;
import com.pelrolor.lock.activity.applock.adapter.ViewPagerAdapter;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.service.ApplockService;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.ads.ApplockManager;
import com.pelrolor.lock.utils.ads.UnlockAdManager;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.pelrolor.lock.ztui.MultiViewPager;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.lockscreen.LockDLCPictureCellLayout;
import com.pelrolor.lock.ztui.lockscreen.LockGPictureCellLayout;
import com.pelrolor.lock.ztui.lockscreen.LockMixPatternCellLayout;
import com.pelrolor.lock.ztui.lockscreen.LockNumberCellLayout;
import com.pelrolor.lock.ztui.lockscreen.LockPPictureCellLayout;
import com.pelrolor.lock.ztui.lockscreen.LockPatternCellLayout;
import com.pelrolor.lock.ztui.lockscreen.PasswordLockView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlelor.mobileads.AdMobAdvanceNativeAd;
import com.dorlelor.mobileads.FacebookNativeAd;

import java.io.File;
import java.util.ArrayList;

public class ApplockScreenActivity extends AppCompatActivity {

    /**
     * The ad currently shown, taken from whichever manager had one; when it is non-null, onDestroy
     * asks that same manager to load a replacement.
     */
    private com.dorlelor.adsdk.model.NativeAdData nativeAd;
    private View statusBarView;
    private View navBarView;
    private RecyclingImageView backgroundView;
    private RecyclingImageView blurBackgroundView;

    private Toolbar toolbar;
    private ImageView titleLogoView;
    private TextView titleNameView;
    private ImageView appIconView;
    private TextView appTitleView;

    private MultiViewPager previewPager;
    private FrameLayout lockContainer;

    private ViewPagerAdapter lockAdapter;
    private LayoutInflater inflater;
    private Analytics statistics;
    private ApplicationInfo appInfo;
    private PackageManager packageManager;
    private Drawable appIcon;
    private String appLabel;
    private String packageName;
    private String wallpaperPath;
    private ScreenMetrics settings;
    /**
     * Heights given to the top and bottom spacer views; a value of 0 collapses the spacer, and
     * navBarHeight keeps its default 0 when there is no navigation bar.
     */
    private int statusBarHeight;
    private int navBarHeight;
    private PreferenceStore prefs;
    private SharedPrefStore lockStyleStore;
    /**
     * Unlock style code read from UNLOCK_STYLE; addLockView maps it to a layout.
     */
    private int lockStyle;
    private ApplockManager adHelper;

    /**
     * Pages for previewPager; here it only ever receives the single ad container.
     */
    private ArrayList<View> adViews = new ArrayList<View>();
    private RelativeLayout adContainer;
    private ImageView adImageView;
    private MediaView adMediaView;
    private TextView adTitleView;
    private TextView adContentView;
    private TextView adButtonView;
    private UnlockAdManager adManager;
    /**
     * true when the ad came from adManager because adHelper had none; binding, attaching and
     * reloading all follow this flag, so they go to the same manager.
     */
    private boolean isAdManagerUsed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置Activity的状态栏样式
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up the window draws its own transparent bars and lays content out
            // underneath them; on 19 and 20 the translucent flags give the same see-through bars;
            // below 19 the window is left as it is.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(R.color.transparent));
        } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_applock_lockscreen);

        statistics = Analytics.getInstance(getApplicationContext());
        // 获取屏幕信息的单例实例
        settings = ScreenMetrics.getInstance();
        prefs = new PreferenceStore(LockerApplication.getInstance());
        inflater = LayoutInflater.from(this);
        lockStyleStore = SharedPrefStore.getInstance(LockerApplication
                .getInstance());

        // Only from API 19 does the layout extend under the status bar, so a spacer below that
        // level would add an empty gap.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = settings.statusBarHeight;
        } else {
            statusBarHeight = 0;
        }
        if (settings.hasNavBar) {
            navBarHeight = settings.navBarHeight;
        }

        // A missing intent or extra falls back to this app's own package, so loadAppInfo still
        // finds an installed app to show.
        Intent intent = getIntent();
        if (intent != null) {
            packageName = intent.getStringExtra("EXTRA_PACKAGENAME");
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.pelrolor.lock";
        }

        // bindViews must come first; setupLayout and every method it calls read the view fields
        // set there.
        bindViews();

        setupLayout();

        // 打点分析，记录应用锁的启动次数
        statistics.logEvent("应用锁的启动次数");
    }


    /**
     * Picks a native ad and fills adContainer with it, returning true only when the ad was bound
     * without an exception. Managers are reused from ApplockService's static fields and are
     * created and told to load only when absent. adHelper's ad wins and adManager's is the
     * fallback. AdMob ads go into the content or install view according to their type. Other
     * networks fill the generic layout's title, text and button: Facebook uses the MediaView, and
     * any other network loads its cover image with Glide. Any exception is swallowed and gives
     * false.
     */
    private boolean loadAd() {
        adManager = ApplockService.lockManager;
        adHelper = ApplockService.applockManager;
        if (adManager == null) {
            ApplockService.lockManager = UnlockAdManager.getInstance(this);
            adManager = ApplockService.lockManager;
            adManager.loadAd();
        }
        if (adHelper == null) {
            ApplockService.applockManager = ApplockManager.getInstance(this);
            adHelper = ApplockService.applockManager;
            adHelper.loadAd();
        }
        // Example: adHelper has no ad and adManager has one, so nativeAd comes from adManager and
        // isAdManagerUsed becomes true; if both are null, nativeAd is null and the method returns
        // false without touching adContainer.
        if (adHelper.getNativeAd() == null) {
            nativeAd = adManager.getNativeAd();
            isAdManagerUsed = true;
        } else {
            nativeAd = adHelper.getNativeAd();
            isAdManagerUsed = false;
        }
        boolean loadResult = false;
        View ll_ps_ad_layout = null;
        try {
            if (nativeAd != null) {
                // Inflated once and reused on later calls; it is inflated without a parent so that
                // it can be attached to the pager afterwards.
                if (adContainer == null) {
                    adContainer = (RelativeLayout) inflater.inflate(R.layout.applock_native_ad, null);
                }
                // If the AdMob type is neither content nor install, ll_ps_ad_layout stays null,
                // the setVisibility call below throws, and the catch makes the method return
                // false.
                if (nativeAd.getNetworkName() != null && nativeAd.getNetworkName().equalsIgnoreCase("admob")) {
                    if (((AdMobAdvanceNativeAd) nativeAd).getAdType().equalsIgnoreCase("content")) {
                        ll_ps_ad_layout = adContainer.findViewById(R.id.nativecontentview_ad);
                        if (isAdManagerUsed) {
                            adManager.bindContentAd(((AdMobAdvanceNativeAd) nativeAd).getNativeContentAd(), (NativeContentAdView) ll_ps_ad_layout, false);
                        } else {
                            adHelper.bindContentAd(((AdMobAdvanceNativeAd) nativeAd).getNativeContentAd(), (NativeContentAdView) ll_ps_ad_layout, false);
                        }
                    } else if (((AdMobAdvanceNativeAd) nativeAd).getAdType().equalsIgnoreCase("install")) {
                        ll_ps_ad_layout = adContainer.findViewById(R.id.nativeappinstallview_ad);
                        if (isAdManagerUsed) {
                            adManager.bindAppInstallAd(((AdMobAdvanceNativeAd) nativeAd).getNativeInstallAd(), (NativeAppInstallAdView) ll_ps_ad_layout, false);
                        } else {
                            adHelper.bindAppInstallAd(((AdMobAdvanceNativeAd) nativeAd).getNativeInstallAd(), (NativeAppInstallAdView) ll_ps_ad_layout, false);
                        }

                    }
                } else {
                    ll_ps_ad_layout = adContainer.findViewById(R.id.ll_ps_ad_layout);
                    adMediaView = (MediaView) ll_ps_ad_layout.findViewById(R.id.ad_media_view);
                    adImageView = (ImageView) ll_ps_ad_layout.findViewById(R.id.ad_image);
                    adTitleView = (TextView) ll_ps_ad_layout.findViewById(R.id.tv_ad_title);
                    adContentView = (TextView) ll_ps_ad_layout.findViewById(R.id.tv_ad_content);
                    adButtonView = (TextView) ll_ps_ad_layout.findViewById(R.id.button_apply);

                    adTitleView.setText(nativeAd.getTitle());
                    adContentView.setText(nativeAd.getDescription());
                    adButtonView.setText(nativeAd.getAdCallToAction());
                    // Matched case-sensitively, unlike the AdMob check above; every other network
                    // name takes the cover-image branch.
                    if ("facebook".equals(nativeAd.getNetworkName())) {
                        FacebookNativeAd ad = (FacebookNativeAd) nativeAd;
                        adMediaView.setVisibility(View.VISIBLE);
                        adMediaView.setAutoplay(true);
                        adMediaView.setNativeAd(ad.getNativeAd());
                    } else {
                        adImageView.setVisibility(View.VISIBLE);
                        Glide.with(this).load(nativeAd.getCoverImageUrl()).into(adImageView);
                    }
                }
                // Reached only after a branch has found and filled a layout, so success is
                // recorded here and nowhere else.
                ll_ps_ad_layout.setVisibility(View.VISIBLE);
                loadResult = true;
            }
        } catch (Exception ex) {

        }

        return loadResult;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers are destroyed but stay in ApplockService's static fields, so the next lock
        // screen's loadAd reuses these same instances instead of creating new ones.
        if (adManager != null) {
            adManager.destroy();
        }
        if (adHelper != null) {
            adHelper.destroy();
        }
        // Asks only the manager that supplied the shown ad to load another one, so the next lock
        // screen can show a fresh ad.
        if (nativeAd != null) {
            if (isAdManagerUsed) {
                adManager.loadAd();
            } else {
                adHelper.loadAd();
            }
        }
    }

    //bind view
    private void bindViews() {
        // Only looks up views and sets up the toolbar; setupLayout relies on every field assigned
        // here being non-null.
        statusBarView = findViewById(R.id.view_status_bar);
        navBarView = findViewById(R.id.view_nativr_bar);

        backgroundView = (RecyclingImageView) findViewById(R.id.background_bg);
        blurBackgroundView = (RecyclingImageView) findViewById(R.id.background_blur);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        // An empty title stops the action bar from showing the activity label; the visible name
        // comes from titleNameView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        titleLogoView = (ImageView) findViewById(R.id.title_logo_iv);
        titleNameView = (TextView) findViewById(R.id.title_name_tv);

        appIconView = (ImageView) findViewById(R.id.img_applock_icon);
        appTitleView = (TextView) findViewById(R.id.tv_applock_title);

        previewPager = (MultiViewPager) findViewById(R.id.preview_pager);
        lockContainer = (FrameLayout) findViewById(R.id.lockscreen_container);

    }

    // setup pager layout
    private void setupLayout() {

        //statusbar & navbar height
        statusBarView.getLayoutParams().height = statusBarHeight;
        // The height is written into the existing params, and setting them back makes the view lay
        // out again at the new size.
        statusBarView.setLayoutParams(statusBarView.getLayoutParams());
        navBarView.getLayoutParams().height = navBarHeight;
        navBarView.setLayoutParams(navBarView.getLayoutParams());

        // wallpaper
        if (new File(ImageUtils.getWallpaperPath(LockerApplication.getInstance())).exists()) {
            wallpaperPath = ImageUtils
                    .getWallpaperPath(LockerApplication.getInstance());
        } else {
            // Used when no custom wallpaper file exists on disk, so there is always a non-empty
            // path for the loaders below.
            wallpaperPath = "file:///android_asset/wallpaper/default_wallpaper_4.jpg";
        }

        // Read before addLockView runs at the end of this method, which depends on it.
        lockStyle = lockStyleStore.getInt("UNLOCK_STYLE");

        // Passing true asks for the blurred wallpaper, which setupBackground still skips when
        // VISUAL_BLUR is off.
        setupBackground(true);

        // Must run before the branch below, because both sides show appIcon and appLabel.
        loadAppInfo();

        // With an ad, the header shows the protected app's icon and name and the pager shows the
        // ad. Without an ad, the header shows this app's own logo and name, and the protected app
        // appears in the separate icon and title views.
        if (loadAd()) {
            titleLogoView.setImageDrawable(appIcon);
            titleNameView.setText(appLabel);
            previewPager.setVisibility(View.VISIBLE);
            // A view that already has a parent cannot be added elsewhere (Android throws
            // IllegalStateException), so the reused container is detached first.
            if (adContainer.getParent() != null) {
                ((ViewGroup) (adContainer.getParent())).removeView(adContainer);
            }
            if (isAdManagerUsed) {
                adManager.attachView(adContainer);
            } else {
                adHelper.attachView(adContainer);
            }
            adViews.add(adContainer);
            lockAdapter = new ViewPagerAdapter(adViews);
            previewPager.setAdapter(lockAdapter);
        } else {
            titleLogoView.setImageDrawable(getResources().getDrawable(R.drawable.icon));
            titleNameView.setText(R.string.app_name);
            appIconView.setImageDrawable(appIcon);
            appTitleView.setText(appLabel);
        }
        addLockView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.applock_menu, menu);

        MenuItem item = menu.findItem(R.id.action_backup);
        // The backup item is shown only when AUTO_START_DIY is set; a missing preference counts as
        // false.
        if (!prefs.getBoolean("AUTO_START_DIY", false)) {
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Forgot-password flow. With a security answer saved, it shows the answer dialog with
            // argument 0. With none saved and the Play Store package installed, it asks for device
            // credentials. Otherwise it only shows a toast asking the user to set a question.
            case R.id.action_forget:
                String question = prefs.getSecurityAnswer();
                boolean hasVending = AppUtils.isPackageInstalled(this, "com.android.vending");
                if (!TextUtils.isEmpty(question)) {
                    AnswerDialogFragment.newInstance(0)
                            .show(getSupportFragmentManager(), "answer");
                } else if (hasVending) {
                    if (TextUtils.isEmpty(question)) {
                        AnswerDialogFragment answerFragment = new AnswerDialogFragment();
                        answerFragment.confirmCredentials(this);
                    }
                } else {
                    if (TextUtils.isEmpty(question)) {
                        Toast.makeText(this, R.string.toast_text_setquestion,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.action_backup:
                // The same dialog with argument 1 serves the backup item.
                AnswerDialogFragment.newInstance(1)
                        .show(getSupportFragmentManager(), "answer");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 按返回键时直接回到桌面
     */
    @Override
    public void onBackPressed() {
        // Launching home instead of only finishing keeps back from landing on the task beneath the
        // lock screen, and finish() removes this screen from the stack.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
        finish();
    }

    /**
     * 添加解锁界面
     */
    public void addLockView() {
        // Clearing first means repeated calls leave exactly one unlock view in the container.
        lockContainer.removeAllViews();
        // The default layout applies when no style check matches; the checks below are tried in
        // order, and the first match wins.
        int layoutId = R.layout.child_slidenone_view;
        if (LockIntentUtils.isNumberStyle(lockStyle)) {
            // 数字键盘
            layoutId = R.layout.child_number_view;

        } else if (LockIntentUtils.isPictureStyle(lockStyle)) {
            layoutId = R.layout.child_picture_view;

        } else if (LockIntentUtils.isGPictureStyle(lockStyle)) {
            layoutId = R.layout.child_g_picture_view;

        } else if (LockIntentUtils.isPatternStyle(lockStyle)) {
            // 手势解锁
            layoutId = R.layout.child_pattern_view;

        } else if (LockIntentUtils.isPPictureStyle(lockStyle)) {
            layoutId = R.layout.child_ppicture_view;

        } else if (LockIntentUtils.isMixPatternStyle(lockStyle)) {
            // 混合手势解锁
            layoutId = R.layout.child_mix_pattern_view;
        }

        // Each chosen layout's root is cast to PasswordLockView, so every one of these layouts has
        // to inflate to that type.
        PasswordLockView passwordView = (PasswordLockView) inflater.inflate(
                layoutId, null);
        // The unlock view is given the protected package name, and its enter view is hidden on
        // this screen.
        passwordView.setMsgPkgname(packageName);
        passwordView.setEnterViewVisibility(View.GONE);

        // Every known variant is scaled by 0.8, and the two-argument variants also get 1.0 as
        // their second factor; the pattern, ppicture and mix-pattern views also hide their back
        // view.
        if (passwordView instanceof LockPatternCellLayout) {
            ((LockPatternCellLayout) passwordView).applyScale(0.8f);
            ((LockPatternCellLayout) passwordView)
                    .setBackViewVisibility(View.GONE);
        } else if (passwordView instanceof LockPPictureCellLayout) {
            ((LockPPictureCellLayout) passwordView).applyScale(0.8f, 1.0f);
            ((LockPPictureCellLayout) passwordView)
                    .setBackViewVisibility(View.GONE);
        } else if (passwordView instanceof LockNumberCellLayout) {
            ((LockNumberCellLayout) passwordView).applyScale(0.8f);

        } else if (passwordView instanceof LockDLCPictureCellLayout) {
            ((LockDLCPictureCellLayout) passwordView).applyScale(0.8f, 1.0f);

        } else if (passwordView instanceof LockGPictureCellLayout) {
            ((LockGPictureCellLayout) passwordView).applyScale(0.8f, 1.0f);
        } else if (passwordView instanceof LockMixPatternCellLayout) {
            ((LockMixPatternCellLayout) passwordView).applyScale(0.8f);
            ((LockMixPatternCellLayout) passwordView)
                    .setBackViewVisibility(View.GONE);
        }

        lockContainer.addView(passwordView);
    }

    /**
     * 获取包名对应的App信息
     */
    private void loadAppInfo() {
        // Looks up the protected package's label and icon. An unknown package sets an empty label
        // and leaves appIcon as it was, which is null on the first call. An OutOfMemoryError is
        // absorbed and leaves both fields unchanged.
        packageManager = getPackageManager();
        try {
            appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            appLabel = (String) packageManager.getApplicationLabel(appInfo);
            appIcon = packageManager.getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            appLabel = "";
        } catch (OutOfMemoryError error) {
        }
    }

    /**
     * 加载壁纸
     *
     * @param loadBlurWallpaper 是否加载模糊化后的壁纸
     */
    protected void setupBackground(boolean loadBlurWallpaper) {
        // A pending shuffle-wallpaper flag is cleared before ImageUtils handles it, so each
        // download is handled once.
        if (prefs.getBoolean(
                "SHUFFLE_WALLPAPER_DOWNLOADED", false)) {
            prefs.setBoolean("SHUFFLE_WALLPAPER_DOWNLOADED",
                    false);
            ImageUtils.onShuffleWallpaperDownloaded(LockerApplication.getInstance());
        }

        // 锁屏设置中设置了是否对壁纸进行模糊处理
        // 有模糊处理就加载模糊处理后的图片
        if (loadBlurWallpaper
                && prefs.getBoolean("VISUAL_BLUR", true)) {
            // VISUAL_BLUR counts as true when it is unset, so the blurred path is the default.
            loadBlurWallpaper();
        } else {
            loadWallpaper();
        }
    }

    /**
     * 加载壁纸
     */
    private void loadWallpaper() {
        // BitmapCache decodes the wallpaper at full screen size into backgroundView; the blur view
        // is left untouched.
        if (!TextUtils.isEmpty(wallpaperPath)) {

            BitmapCache.getInstance(this).load(wallpaperPath,
                    backgroundView, ScreenMetrics.getInstance().width,
                    ScreenMetrics.getInstance().height, true, null);
        }
    }

    /**
     * 加载模糊化后的壁纸
     */
    private void loadBlurWallpaper() {
        Bitmap bitmap = BitmapCache.getInstance(
                getApplicationContext()).get("KEY_WALLPAPER_BLUR");
        // A recycled bitmap cannot be drawn, so a cached blurred bitmap is used only while it is
        // still valid.
        if (bitmap != null && !bitmap.isRecycled()) {
            blurBackgroundView.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(wallpaperPath)) {
            // When there is no usable blurred bitmap, the plain wallpaper is loaded into
            // backgroundView and blurBackgroundView stays empty.
            BitmapCache.getInstance(
                    getApplicationContext()).load(wallpaperPath,
                    backgroundView, ScreenMetrics.getInstance().width,
                    ScreenMetrics.getInstance().height, true, null);
        }
    }
}
