/*
 * Connects the fragment's annotated fields to the views in the inflated layout. bind looks up six
 * views by id in the source, casts each one into a field of the target, and gives two of them
 * click listeners: the reload icon and the main frame. unbind sets the same six fields back to
 * null so the fragment stops holding the views. It does not remove the click listeners.
 */
package com.pelrolor.lock.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pelrolor.lock.R;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.materialdesign.ProgressWheel;

public class PreviewFragment$$ViewBinder<T extends PreviewFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView treats the view as mandatory. The description string names the field and
    // method it feeds, and ButterKnife puts that text in the error it raises when the id is
    // missing from the layout.
    view = (View) finder.findRequiredView(source, R.id.iconfont_reload, "field 'mReloadIv' and method 'clickReLoading'");
    target.mReloadIv = (ImageView) finder.castView(view, R.id.iconfont_reload, "field 'mReloadIv'");
    // view still holds the reload icon here. The listener gets both this binder and the target
    // fragment, matching the 'clickReLoading' handler named in the description.
    view.setOnClickListener(new ReloadClickListener(this,target));
    target.mPreviewIv = (RecyclingImageView) finder.castView((View) finder.findRequiredView(source, R.id.preview, "field 'mPreviewIv'"), R.id.preview, "field 'mPreviewIv'");
    target.mLoadingFailFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.preview_loading_fail, "field 'mLoadingFailFl'"), R.id.preview_loading_fail, "field 'mLoadingFailFl'");
    target.mHDIv = (RecyclingImageView) finder.castView((View) finder.findRequiredView(source, R.id.preview_hd, "field 'mHDIv'"), R.id.preview_hd, "field 'mHDIv'");
    // view is reused for the second clickable view. The reload listener was already attached, so
    // reassigning the local does not affect it.
    view = (View) finder.findRequiredView(source, R.id.preview_main, "field 'mMainLayout' and method 'clickItem'");
    target.mMainLayout = (FrameLayout) finder.castView(view, R.id.preview_main, "field 'mMainLayout'");
    view.setOnClickListener(new ItemClickListener(this,target));
    target.mReLoadingPb = (ProgressWheel) finder.castView((View) finder.findRequiredView(source, R.id.preview_loading_pb, "field 'mReLoadingPb'"), R.id.preview_loading_pb, "field 'mReLoadingPb'");
  }

  /**
   * Clears only the fields bind assigned. Any new bound field needs a matching null here, or the
   * fragment keeps a reference to a view that may be gone.
   */
  @Override public void unbind(T target) {
    target.mReloadIv = null;
    target.mPreviewIv = null;
    target.mLoadingFailFl = null;
    target.mHDIv = null;
    target.mMainLayout = null;
    target.mReLoadingPb = null;
  }
}
