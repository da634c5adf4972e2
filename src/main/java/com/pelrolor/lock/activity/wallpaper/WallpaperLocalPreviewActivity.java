/*
 * Full-screen pager that previews every local wallpaper, one page per entry, and lets the user
 * apply the one shown. The list is loaded through the same WallpaperFileHelper call as the
 * wallpaper grid, so the position passed in and the one returned match it. An overlay with a
 * title, arrows and an apply button slides out three seconds after opening and three seconds after
 * each swipe settles; a tap on a page slides it in or out. Applying runs SetWallpaperTask, which
 * on success returns the page position with RESULT_OK and closes the screen.
 */
package com.pelrolor.lock.activity.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.wallpaper.view.WallPaperAnimationView;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.ztui.LockPluginCalendarView;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 壁纸本地应用界面 Preview Activity
 */
public class WallpaperLocalPreviewActivity extends Activity implements View.OnClickListener {

    private static final String TAG = WallpaperLocalPreviewActivity.class.getSimpleName();

    /**
     * Raw entries from WallpaperFileHelper; the task reads entry 0 from here as an asset name.
     */
    private ArrayList<String> fileNames = new ArrayList<>();
    /**
     * Same order as fileNames, each mapped through existingPathOf; the pager shows these, and its
     * page count is their size.
     */
    private ArrayList<String> fullPaths = new ArrayList<>();
    private int currentPosition;

    /**
     * Becomes 1 when a finger goes down and 2 once the pager scrolls; a touch that ends still at 1
     * counts as a tap.
     */
    public int scrollState;

    private TextView titleView;
    private ImageView shareButton;
    private ImageView downloadButton;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView clickButton;

    private LayoutInflater inflater;
    private ViewPager pager;

    private WallpaperPagerAdapter pagerAdapter;

    private LockPluginCalendarView calendarView;

    private Dialog loadingDialog;

    /**
     * Message 2 slides the overlay out if the shared animation flag is set; it is queued after
     * each scroll settles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (WallPaperAnimationView.animating) {
                        animationView.slideOut(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private RelativeLayout container;
    private WallPaperAnimationView animationView;

    private AppSettings wallpaperConfig;
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview);

        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        // Keeps the screen on and hides the status bar while previewing.
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        _window.setAttributes(params);

        WallpaperFileHelper.loadWallpaperList(fileNames, this);
        // buildFullPaths fills the field's list itself and returns it, so this assignment keeps
        // the same list.
        fullPaths = buildFullPaths();

        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the extra is missing.
            currentPosition = intent.getIntExtra("position", -1);

            inflater = LayoutInflater.from(this);

            wallpaperConfig = AppSettings.getInstance(this);
            prefs = new PreferenceStore(LockerApplication.getInstance());

            container = (RelativeLayout) findViewById(R.id.rl);

            animationView = (WallPaperAnimationView) inflater.inflate(R.layout.child_wallpaper_detail, container, false);
            container.addView(animationView);

            // The overlay hides itself three seconds after opening; onDestroy removes this
            // callback if the screen closes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationView.slideOut(false);
                }
            }, 3000L);

            pager = (ViewPager) findViewById(R.id.wallpaper_pager);

            titleView = (TextView) animationView.findViewById(R.id.title_tv);

            downloadButton = (ImageView) animationView.findViewById(R.id.wallpaper_download);
            shareButton = (ImageView) animationView.findViewById(R.id.wallpaper_share);
            clickButton = (ImageView) animationView.findViewById(R.id.wallpaper_click);
            rightButton = (ImageView) animationView.findViewById(R.id.wallpaper_right);
            leftButton = (ImageView) animationView.findViewById(R.id.wallpaper_left);

            calendarView = (LockPluginCalendarView) findViewById(R.id.wallpaper_calendar);

            titleView.setOnClickListener(this);
            clickButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);

            // Download and share are never offered on this screen.
            downloadButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);

            calendarView.setClickable(false);

            pagerAdapter = new WallpaperPagerAdapter();
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentPosition);
            // Keeps one page on each side alive; pages further away are removed through
            // destroyItem.
            pager.setOffscreenPageLimit(1);

            View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading_large, null);
            loadingDialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            loadingDialog.setContentView(loadingView);

            // The page-change listener is added only after the first page is set, so the buttons
            // for the starting page are set here.
            updateNavButtons(currentPosition);

            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scrollState = 1;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only a tap toggles the overlay. The static animating flag selects
                            // slide out when set and slide in otherwise, and returning false
                            // leaves the touch to the pager for swiping.
                            if (scrollState == 1) {
                                if (WallPaperAnimationView.animating) {
                                    animationView.slideOut(false);
                                } else {
                                    animationView.slideIn(true);
                                }
                            }
                            break;
                    }
                    return false;
                }
            });

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    updateNavButtons(currentPosition);
                }

                @Override
                public void onPageScrolled(int argo, float arg1, int arg2) {
                    scrollState = 2;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // Removing pending messages first restarts the three-second timer
                            // instead of stacking hide requests.
                            handler.removeMessages(2);
                            handler.sendEmptyMessageDelayed(2, 3000L);
                            break;
                        default:
                            break;
                    }
                }
            });

            // The shared ad manager reloads when it holds no native ad but reports ready, or when
            // its ad is older than the expiry TimeUtils applies to adLoadTime.
            if (LockerApplication.boostAdManager.getNativeAd() == null) {
                if (LockerApplication.boostAdManager.isReady()) {
                    LockerApplication.boostAdManager.destroy();
                    LockerApplication.boostAdManager.loadAd();
                }
            } else {
                if (TimeUtils.isExpired(wallpaperConfig.adLoadTime)) {
                    LockerApplication.boostAdManager.destroy();
                    LockerApplication.boostAdManager.loadAd();
                }
            }

        } else {
            // With no intent there is nothing to preview, so the screen closes.
            finish();
        }
    }

    /**
     * Hides the apply button on the page that is already the wallpaper, the left arrow on the
     * first page and the right arrow on the last.
     */
    private void updateNavButtons(int position) {
        if (position == wallpaperConfig.backgroundIndex) {
            clickButton.setVisibility(View.INVISIBLE);
        } else {
            clickButton.setVisibility(View.VISIBLE);
        }
        if (position == 0) {
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (position == fullPaths.size() - 1) {
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv:
                finish();
                break;
            case R.id.wallpaper_right:
                // The arrows are hidden at either end, so these steps stay within the list.
                pager.setCurrentItem(currentPosition + 1);
                break;
            case R.id.wallpaper_left:
                pager.setCurrentItem(currentPosition - 1);
                break;
            case R.id.wallpaper_click:
                // Runs on the shared thread pool rather than on AsyncTask's default serial
                // executor.
                new SetWallpaperTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;
        }
    }

    /**
     * 设置壁纸的AsyncTask
     */
    private class SetWallpaperTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set in the background when reading or saving throws, and read back on the main thread in
         * onPostExecute.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Asset entries carry a 22-character prefix before the asset path
                String filename = currentPosition >= 1 ? fullPaths.get(currentPosition) : fileNames.get(currentPosition).substring(22);
                // File entries use the full path; the wallpaper is saved from it and then pushed
                // to the lock screen.
                ImageUtils.saveWallpaperFromPath(filename);
                ImageUtils.updateLockerWallpaper(LockerApplication.getInstance());
            } catch (Exception e) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideLoading();
            // On failure the loading dialog closes and the preview stays open with no result set.
            if (failed) {
                return;
            }
            // Clearing NEW_WALLPAPER_FILE stops the wallpaper grid's onResume from reloading a
            // name left there earlier.
            prefs.putString("NEW_WALLPAPER_FILE", "");
            Intent i = new Intent();
            // The grid receives this as request 48 and selects the same index, since both lists
            // come from loadWallpaperList.
            i.putExtra("position", currentPosition);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending overlay timers so they do not run on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        Glide.get(this).clearMemory();
        // The dialog is dismissed so its window does not outlive the activity.
        hideLoading();
    }

    /**
     * 显示LoadingDialog
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏LoadingDialog
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public class WallpaperPagerAdapter extends PagerAdapter {

        WallpaperPagerAdapter() {}

        @Override
        public int getCount() {
            return fullPaths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys, because instantiateItem returns the inflated view itself.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Each page removal clears Glide's whole memory cache.
            Glide.get(WallpaperLocalPreviewActivity.this).clearMemory();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.item_wallpaper_local_see, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_iv);
            container.addView(view);

            // A fresh random signature gives every load a new cache key, so the image is always
            // read again rather than served from Glide's cache.
            Glide.with(WallpaperLocalPreviewActivity.this)
                    .load(fullPaths.get(position))
                    .signature(new StringSignature(UUID.randomUUID().toString()))
                    .into(imageView);

            return view;
        }
    }

    /**
     * Appends to the existing fullPaths field and returns it, so a second call would repeat every
     * entry.
     */
    private ArrayList<String> buildFullPaths() {
        for (String filename : fileNames) {
            fullPaths.add(WallpaperFileHelper.existingPathOf(this, filename));
        }
        return fullPaths;
    }

}
