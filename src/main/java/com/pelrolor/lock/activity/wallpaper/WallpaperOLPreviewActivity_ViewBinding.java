/*
 * Wires the views of the wallpaper preview screen into fields of the target activity, and sends
 * clicks on six of those views to the activity's click methods. The constructor finds each view in
 * the source hierarchy by resource id and assigns it to the target. For each clickable view it
 * also keeps its own reference, so the listener can be removed later. unbind undoes this: it
 * clears every target field, removes the six listeners and drops the target, so a second call
 * fails. The constructor must have run before unbind, because unbind dereferences the saved view
 * references.
 */
package com.pelrolor.lock.activity.wallpaper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrolor.lock.R;
import com.pelrolor.lock.ztui.LockPluginCalendarView;

/**
 * T is bounded by the activity so the binder can write the activity's non-private view fields and
 * call its click methods directly.
 */
public class WallpaperOLPreviewActivity_ViewBinding<T extends WallpaperOLPreviewActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * cleared.
     */
    protected T target;
    /**
     * These six fields keep only the views that carry a click listener, so unbind can detach each
     * listener.
     */
    private View titleView;
    private View rightView;
    private View leftView;
    private View downloadView;
    private View setWallpaperView;
    private View shareView;

    @UiThread
    public WallpaperOLPreviewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.mViewPaper = Utils.findRequiredViewAsType(source, R.id.wallpaper_pager, "field 'mViewPaper'", ViewPager.class);
        target.mTitleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'mTitleLl'", LinearLayout.class);
        target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomLl'", LinearLayout.class);
        // Reused for each clickable view: the view is found once, cast for the field, kept, and
        // given a listener, so the field and the handler share one instance.
        View view;
        view = Utils.findRequiredView(source, R.id.title_tv, "field 'mTitleTv' and method 'clickTitle'");
        target.mTitleTv = Utils.castView(view, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        titleView = view;
        // The debouncing listener drops further clicks until the current one has been dispatched,
        // so a quick double tap does not call clickTitle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTitle();
            }
        });
        target.mPluginCalendarView = Utils.findRequiredViewAsType(source, R.id.plugin_calendar, "field 'mPluginCalendarView'", LockPluginCalendarView.class);
        view = Utils.findRequiredView(source, R.id.wallpaper_right, "field 'mRightIv' and method 'clickRight'");
        target.mRightIv = Utils.castView(view, R.id.wallpaper_right, "field 'mRightIv'", ImageView.class);
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRight();
            }
        });
        target.mToolbarRl = Utils.findRequiredViewAsType(source, R.id.wallpaper_tool_bar_rl, "field 'mToolbarRl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.wallpaper_left, "field 'mLeftIv' and method 'clickLeft'");
        target.mLeftIv = Utils.castView(view, R.id.wallpaper_left, "field 'mLeftIv'", ImageView.class);
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLeft();
            }
        });
        view = Utils.findRequiredView(source, R.id.wallpaper_download, "field 'mDownloadIv' and method 'clickDownload'");
        target.mDownloadIv = Utils.castView(view, R.id.wallpaper_download, "field 'mDownloadIv'", ImageView.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.wallpaper_click, "field 'mSetWallpaperIv' and method 'clickWallpaper'");
        target.mSetWallpaperIv = Utils.castView(view, R.id.wallpaper_click, "field 'mSetWallpaperIv'", ImageView.class);
        setWallpaperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWallpaper();
            }
        });
        view = Utils.findRequiredView(source, R.id.wallpaper_share, "field 'mShareIv' and method 'clickShare'");
        target.mShareIv = Utils.castView(view, R.id.wallpaper_share, "field 'mShareIv'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickShare();
            }
        });
        target.mLoadingFl = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'mLoadingFl'", FrameLayout.class);
        target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.loading_ll, "field 'mLoadingLl'", LinearLayout.class);
    }

    /**
     * Throws if called twice, because the first call leaves target null. Subclasses that override
     * it must call this version.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls every field the constructor set, so the activity no longer holds these views.
        target.mViewPaper = null;
        target.mTitleLl = null;
        target.mBottomLl = null;
        target.mTitleTv = null;
        target.mPluginCalendarView = null;
        target.mRightIv = null;
        target.mToolbarRl = null;
        target.mLeftIv = null;
        target.mDownloadIv = null;
        target.mSetWallpaperIv = null;
        target.mShareIv = null;
        target.mLoadingFl = null;
        target.mLoadingLl = null;

        // The listeners capture the final target, so they are removed to drop each view's path
        // back to the activity.
        titleView.setOnClickListener(null);
        titleView = null;
        rightView.setOnClickListener(null);
        rightView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        setWallpaperView.setOnClickListener(null);
        setWallpaperView = null;
        shareView.setOnClickListener(null);
        shareView = null;

        this.target = null;
    }
}
