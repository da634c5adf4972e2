/*
 * Shows a full-screen, swipeable preview of a wallpaper list taken from
 * LockerApplication.wallpaperList, opening at the index passed as EXTRA_POSITION. Overlay buttons
 * move between pages and start the apply, save or share actions. Each action loads the current
 * wallpaper as a bitmap with Glide into a target object, with a loading dialog shown meanwhile.
 * Before finishing, the activity clears the pending-wallpaper preference and sets RESULT_OK.
 * onCreate also restarts the shared preloader when it is stale or a reload is flagged. onDestroy
 * releases the Glide memory cache, the background task, the request queue and any open dialogs.
 */
package com.pelrolor.lock.activity.wallpaper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.wallpaper.manager.WallPaper;
import com.pelrolor.lock.activity.wallpaper.view.WallPaperAnimationView;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.data.UserConfig;
import com.pelrolor.lock.data.WallpaperDbHelper;
import com.pelrolor.lock.utils.UsageUtil;
import com.pelrolor.lock.ztui.LinearLayoutShare;
import com.pelrolor.lock.ztui.LockPluginCalendarView;
import com.pelrolor.lock.ztui.ShareDialog;
import com.pelrolor.lock.ztui.ShareListener;

import java.util.ArrayList;
import java.util.List;

public class WallpaperOnlinePreviewActivity extends android.support.v7.app.af
        implements View.OnClickListener, ShareListener {

    private LockPluginCalendarView calendarView;

    public int mode;

    private RelativeLayout container;
    private ViewPager pager;
    /**
     * This queue is fetched from NetworkManager in onCreate and set to null in onDestroy. After
     * that, sendPostRequest no longer adds anything to it.
     */
    private com.a.a.t requestQueue;

    private PreferenceStore prefs;
    private UserConfig userConfig;
    LayoutInflater inflater;

    /**
     * Overlay holding the navigation buttons
     */
    WallPaperAnimationView animationView;
    private TextView backButton;
    ImageView applyButton;
    private ImageView shareButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView saveButton;

    private Dialog loadingDialog;
    private Dialog shareDialog;
    private WallpaperPagerAdapter adapter;
    WallpaperDbHelper dbHelper;

    /**
     * The handler is created along with the activity, so it already exists when onCreate posts the
     * delayed runnable to it.
     */
    Handler handler = new PreviewHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_online_preview);

        // Full screen and keep the screen on
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | 0x00000080;
        window.setAttributes(lp);

        // Data
        Intent intent = getIntent();
        // The shared list is copied into a new list. Adding or removing items in the
        // application-wide list later does not change what this pager shows.
        List<WallPaper> list = new ArrayList<WallPaper>();
        if (intent == null) {
            finish();
            return;
        }

        // A missing extra defaults to -1, which the check below turns into finish().
        position = intent.getIntExtra("EXTRA_POSITION", -1);
        if (LockerApplication.wallpaperList != null) {
            list.addAll(LockerApplication.wallpaperList);
        }
        // The activity finishes when the index is negative or not below the list size. For
        // example, position 5 with 5 items finishes, and so does an empty list.
        if (position < 0 || list == null || list.size() <= position) {
            finish();
            return;
        }

        if (position >= list.size()) {
            position = list.size() - 1;
        }

        // Help lib
        dbHelper = new WallpaperDbHelper(this);
        prefs = new PreferenceStore(LockerApplication.getInstance());
        requestQueue = com.pelrolor.lock.utils.NetworkManager.getInstance().getRequestQueue();
        userConfig = UserConfig.getInstance(this);

        // LayoutInflater
        inflater = LayoutInflater.from(this);

        container = (RelativeLayout) findViewById(R.id.container);
        // The overlay is inflated with attachToRoot false so its layout params come from the
        // container, and then it is added on top of the container's existing children.
        animationView = (WallPaperAnimationView) inflater.inflate(R.layout.wallpaper_page_animation, container, false);
        container.addView(animationView);

        handler.postDelayed(new PreviewDelayRunnable(this), 3000);

        // ViewPager
        pager = (ViewPager) findViewById(R.id.whatsapp_wallpaper_pager);

        // Top Button
        backButton = (TextView) animationView.findViewById(R.id.button_back);
        applyButton = (ImageView) animationView.findViewById(R.id.btn_apply);
        shareButton = (ImageView) animationView.findViewById(R.id.btn_share);
        saveButton = (ImageView) animationView.findViewById(R.id.btn_save);
        nextButton = (ImageView) animationView.findViewById(R.id.btn_next);
        prevButton = (ImageView) animationView.findViewById(R.id.btn_prev);

        calendarView = (LockPluginCalendarView) findViewById(R.id.lockplugin_board_calendar);
        calendarView.setEditable(false);

        // Adapter
        adapter = new WallpaperPagerAdapter(this);
        adapter.setWallpapers(list);
        // The adapter must be set before setCurrentItem, otherwise the pager has no pages to
        // select.
        pager.setAdapter(adapter);

        // Position
        pager.setCurrentItem(position);
        // This keeps one page on each side of the current one in memory.
        pager.setOffscreenPageLimit(1);

        // Event
        backButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        pager.setOnTouchListener(new PagerTouchListener(this));

        // Loading
        View view = inflater.inflate(R.layout.loading_ball, null);
        loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        loadingDialog.setContentView(view);

        // The navigation is refreshed by hand here because the page-change listener is only
        // registered on the next line. Selecting the first page above does not go through that
        // listener.
        updateNavigation(position);

        pager.a(new PageChangeListener(this));

        // With no result yet, the preloader is only restarted if it reports being stale. With an
        // existing result, it is restarted when the user config's reload flag calls for it.
        // Otherwise it is left alone.
        if (LockerApplication.preloader.getResult() == null) {
            if (LockerApplication.preloader.isStale()) {
                LockerApplication.preloader.reset();
                LockerApplication.preloader.load();
            }
        } else if (com.pelrolor.lock.utils.BroadcastUtil.shouldReload(userConfig.reloadFlag)) {
            LockerApplication.preloader.reset();
            LockerApplication.preloader.load();
        }
    }

    /**
     * Update the navigation
     *
     * @param index the current item
     */
    private void updateNavigation(int index) {
        // The apply button is hidden when the wallpaper is already cached, and also shown for a
        // null entry.
        WallPaper wallPaper = (WallPaper) adapter.getWallpapers().get(index);
        if (wallPaper != null && wallPaper.checkCached(this)) {
            applyButton.setVisibility(View.INVISIBLE);
        } else {
            applyButton.setVisibility(View.VISIBLE);
        }

        // At either end only the button pointing past that end is hidden, and the other is shown.
        // A one-item list hides both. Moving back into the middle shows both
        // again.
        if (index == 0 || index == adapter.getWallpapers().size() - 1) {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            if (index == 0) {
                prevButton.setVisibility(View.INVISIBLE);
            }

            if (index == adapter.getWallpapers().size() - 1) {
                nextButton.setVisibility(View.INVISIBLE);
            }

        } else {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        }
    }

    int position;

    @Override
    public void onClick(final View v) {
        // The item is looked up from the position field before the switch runs, so every button
        // (back included) needs position to be a valid index.
        final WallPaper item = (WallPaper) adapter.getWallpapers().get(position);

        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.btn_next:
                // ViewPager limits the requested index to the adapter's range. In any case, the
                // buttons are hidden at the ends by updateNavigation.
                pager.setCurrentItem(position + 1);
                break;
            case R.id.btn_prev:
                pager.setCurrentItem(position - 1);
                break;
            case R.id.btn_apply:
                // Apply, share and save only act on wallpapers with hasHd set. For other
                // wallpapers the tap does nothing.
                if (item.hasHd) {
                    saveWallpaper(false);
                }
                break;
            case R.id.btn_share:
                if (item.hasHd) {
                    showShareDialog();
                }
                break;
            case R.id.btn_save:
                if (item.hasHd) {
                    saveWallpaper(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Load the current wallpaper as a bitmap and hand it to the chosen destination
     */
    private void applyWallpaper(final String dest) {
        // The loading dialog stays up until the Glide target finishes. The wallpaper loaded is the
        // pager's current item, and the chosen destination is passed to the target.
        showLoading();
        Glide.with(this)
                .load(((WallPaper) adapter.getWallpapers().get(pager.getCurrentItem())).fileName)
                .asBitmap()
                .into(new WallpaperApplyTarget(this, Integer.MIN_VALUE, Integer.MIN_VALUE, dest));
        // The share dialog is closed right after the load starts. The bitmap load carries on
        // without it.
        dismissShareDialog();
    }

    /**
     * Save an image on a background thread
     *
     * @param fileName file to save
     * @param resource the bitmap itself
     */
    private void saveImageAsync(final String fileName, final Bitmap resource) {
        // A plain thread is used so encoding and writing the bitmap stay off the main thread.
        new Thread(new SaveImageRunnable(this, resource, fileName)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown frees the Glide memory cache and stops the background task if it has not
        // finished. It passes the request tag that sendPostRequest uses to the queue and closes
        // both dialogs so none stay attached to a destroyed window.
        Glide.get(this).clearMemory();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        if (requestQueue != null) {
            requestQueue.a("REQUEST_POST_TAG");
            requestQueue = null;
        }
        hideLoading();
        dismissShareDialog();
    }

    /**
     * Show loading UI
     */
    private void showLoading() {
        // The dialog is only shown when it is not already showing, so repeated calls do not stack.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Hide loading UI
     */
    final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Background task, cancelled in onDestroy
     */
    PreviewTask loadTask;

    /**
     * Save the selected wallpaper
     */
    private void saveWallpaper(final boolean apply) {
        // The index comes from the pager itself. The low and destination paths are worked out up
        // front from the file name and passed, together with the item and flag, to the target that
        // receives the bitmap.
        final int pos = pager.getCurrentItem();
        final WallPaper item = (WallPaper) adapter.getWallpapers().get(pos);
        final String fileName = item.fileName;
        final String low = WallPaperUtil.getLowPath(this, fileName);
        final String dest = WallPaperUtil.getDestPath(this, fileName);

        showLoading();

        // DiskCacheStrategy.ALL caches both the source and the resulting image on disk for later
        // loads.
        Glide.with(this)
                .load(fileName)
                .asBitmap()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(new SaveWallpaperTarget(this, Integer.MIN_VALUE, Integer.MIN_VALUE, item, apply, low, dest));
    }

    final void sendPostRequest(final String actionUrl) {
        // A null or empty URL sends nothing.
        if (!TextUtils.isEmpty(actionUrl)) {
            com.a.a.a.x postRequest = new com.a.a.a.x(1,
                    actionUrl,
                    new PostResponseListener(this),
                    new PostErrorListener(this)
            );
            postRequest.a((Object) "REQUEST_POST_TAG");
            // After onDestroy has set the queue to null, the request is built but never enqueued.
            if (requestQueue != null) {
                requestQueue.a(postRequest);
            }
        }
    }

    /**
     * Clear the pending wallpaper file and finish with RESULT_OK
     */
    final void finishWithResult() {
        // Setting RESULT_OK happens only here in this class, right after the pending wallpaper
        // file preference is cleared.
        prefs.putString("NEW_WALLPAPER_FILE", "");

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Show share dialog
     */
    private void showShareDialog() {
        // A dialog is not shown for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }

        View view = inflater.inflate(R.layout.lockerui_dialog_set_wallpaper, null);
        LinearLayoutShare linearLayoutShare = (LinearLayoutShare) view.findViewById(R.id.lv_dialog_wallpaper_choose);
        linearLayoutShare.setOnClickShareListener(this);
        // A new dialog is built each time and stored in shareDialog. dismissShareDialog can only
        // reach the latest one.
        shareDialog = new ShareDialog(this, view, R.style.dialog_base_theme);
        shareDialog.show();
    }

    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onWallpaperChosen(String path) {
        // The path from the share chooser becomes the destination passed to applyWallpaper.
        applyWallpaper(path);
    }

    @Override
    public void onShareFinished() {
        UsageUtil.record(this, 3);
        dismissShareDialog();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The application context is used so the Glide instance's memory cache is cleared
        // regardless of this activity.
        Glide.get(getApplicationContext()).clearMemory();
    }
}
