package com.pelrolor.lock.activity.wallpaper;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelrolor.lock.R;

/**
 * Binds each view field by id and wires the click handlers for WallpaperOLPreviewActivity.
 */
public class WallpaperOLPreviewActivity$$ViewBinder<T extends WallpaperOLPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout. The quoted field name
    // appears in that error, so it must match the field.
    view = finder.findRequiredView(source, R.id.wallpaper_pager, "field 'mViewPaper'");
    target.mViewPaper = finder.castView(view, R.id.wallpaper_pager, "field 'mViewPaper'");
    view = finder.findRequiredView(source, R.id.title_ll, "field 'mTitleLl'");
    target.mTitleLl = finder.castView(view, R.id.title_ll, "field 'mTitleLl'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomLl'");
    target.mBottomLl = finder.castView(view, R.id.bottom_bar, "field 'mBottomLl'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitleTv' and method 'clickTitle'");
    target.mTitleTv = finder.castView(view, R.id.title_tv, "field 'mTitleTv'");
    // DebouncingOnClickListener drops a second click that arrives in quick succession, so a double
    // tap calls each handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitle();
      }
    });
    view = finder.findRequiredView(source, R.id.plugin_calendar, "field 'mPluginCalendarView'");
    target.mPluginCalendarView = finder.castView(view, R.id.plugin_calendar, "field 'mPluginCalendarView'");
    view = finder.findRequiredView(source, R.id.wallpaper_right, "field 'mRightIv' and method 'clickRight'");
    target.mRightIv = finder.castView(view, R.id.wallpaper_right, "field 'mRightIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRight();
      }
    });
    view = finder.findRequiredView(source, R.id.wallpaper_tool_bar_rl, "field 'mToolbarRl'");
    target.mToolbarRl = finder.castView(view, R.id.wallpaper_tool_bar_rl, "field 'mToolbarRl'");
    view = finder.findRequiredView(source, R.id.wallpaper_left, "field 'mLeftIv' and method 'clickLeft'");
    target.mLeftIv = finder.castView(view, R.id.wallpaper_left, "field 'mLeftIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLeft();
      }
    });
    view = finder.findRequiredView(source, R.id.wallpaper_download, "field 'mDownloadIv' and method 'clickDownload'");
    target.mDownloadIv = finder.castView(view, R.id.wallpaper_download, "field 'mDownloadIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDownload();
      }
    });
    view = finder.findRequiredView(source, R.id.wallpaper_click, "field 'mSetWallpaperIv' and method 'clickWallpaper'");
    target.mSetWallpaperIv = finder.castView(view, R.id.wallpaper_click, "field 'mSetWallpaperIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWallpaper();
      }
    });
    view = finder.findRequiredView(source, R.id.wallpaper_share, "field 'mShareIv' and method 'clickShare'");
    target.mShareIv = finder.castView(view, R.id.wallpaper_share, "field 'mShareIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'mLoadingFl'");
    target.mLoadingFl = finder.castView(view, R.id.progress_bar_layout, "field 'mLoadingFl'");
    view = finder.findRequiredView(source, R.id.loading_ll, "field 'mLoadingLl'");
    target.mLoadingLl = finder.castView(view, R.id.loading_ll, "field 'mLoadingLl'");
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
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
  }
}
