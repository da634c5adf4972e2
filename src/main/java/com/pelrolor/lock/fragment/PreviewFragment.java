/*
 * Shows the preview of one wallpaper passed in through the fragment arguments. initViews registers
 * a local broadcast receiver, reads the wallpaper back, derives a sized preview address and a full
 * address from its fileName, and starts the Glide preview load. Tapping the reload icon swaps it
 * for a progress wheel and requests the full-size image through HdLoadListener. Tapping the main
 * frame sends a local broadcast. f() undoes this setup: it unregisters the receiver, cancels any
 * loadTask, recycles previewBitmap and strips the view tree.
 */
package com.pelrolor.lock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.wallpaper.manager.WallPaper;
import com.pelrolor.lock.utils.BroadcastUtil;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.materialdesign.ProgressWheel;

public class PreviewFragment extends BaseFragment {

	/**
	 * Set in initViews to fileName plus a fixed 360 by 640 query. loadPreview reads it.
	 */
	private String previewUrl;
	/**
	 * The unmodified fileName, used by reload for the full-size request.
	 */
	private String hdUrl;

	/**
	 * The wallpaper travels in the arguments under the key that initViews reads back.
	 */
	public static PreviewFragment newInstance(WallPaper wallPaper) {
		PreviewFragment fragment = new PreviewFragment();
		Bundle args = new Bundle();
		args.putParcelable("WP_PREVIEW_WALLPAPER_BEAN_KEY", wallPaper);
		fragment.g(args);
		return fragment;
	}

	@Bind(R.id.iconfont_reload)
	ImageView mReloadIv;
	@Bind(R.id.preview)
	RecyclingImageView mPreviewIv;
	@Bind(R.id.preview_loading_fail)
	FrameLayout mLoadingFailFl;
	@Bind(R.id.preview_hd)
	RecyclingImageView mHDIv;
	@Bind(R.id.preview_main)
	FrameLayout mMainLayout;
	@Bind(R.id.preview_loading_pb)
	ProgressWheel mReLoadingPb;

	WallPaper wallPaper;
	Bitmap previewBitmap;
	LoadTask loadTask;

	Handler handler = new Handler();

	/**
	 * Created once per fragment and bound to it. It is registered in initViews and unregistered in
	 * f(), so those two must stay paired.
	 */
	private BroadcastReceiver receiver = new PreviewReceiver(this);

	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying this exact action string reach the receiver, so senders must
		// use the same text.
		filter.addAction("PREVIEW_ISLOADING_ACTION");
		LocalBroadcastManager.getInstance(i()).registerReceiver(receiver, filter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.preview_layout;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		registerReceiver();
		// Relies on newInstance having stored the wallpaper under this key. The next line
		// dereferences it with no null check.
		wallPaper = h().getParcelable("WP_PREVIEW_WALLPAPER_BEAN_KEY");
		// Example: a fileName of "a.jpg" gives previewUrl "a.jpg?w=360&h=640", while hdUrl stays
		// "a.jpg".
		previewUrl = wallPaper.fileName + "?w=360&h=640";
		hdUrl = wallPaper.fileName;
		loadPreview();
	}

	@OnClick(R.id.iconfont_reload)
	public void clickReLoading() {
		// The icon is hidden and the wheel shown before the request is issued, so the user sees
		// progress while it runs.
		mReloadIv.setVisibility(View.GONE);
		mReLoadingPb.setVisibility(View.VISIBLE);
		reload();
	}

	@OnClick(R.id.preview_main)
	public void clickItem() {
		BroadcastUtil.sendBroadcast(i(), "PREVIEW_ITEM_CLICK_ACTION");
	}

	private void loadPreview() {
		// Hides any failure layout left from an earlier attempt before starting a new load.
		mLoadingFailFl.setVisibility(View.GONE);
		Glide.a((Context) i()).h();
		// DiskCacheStrategy.SOURCE keeps the original downloaded data in Glide's disk cache, not a
		// resized copy. PreviewLoadListener receives this fragment to react to the result.
		Glide.with(this)
				.load(previewUrl).d().e().diskCacheStrategy(DiskCacheStrategy.SOURCE).a(new PreviewLoadListener(this)).into(mPreviewIv);
	}

	public void reload() {
		Glide.a((Context) i()).h();
		// Nothing is passed to into() here. The result goes to HdLoadListener, which gets the
		// fragment, its handler and Integer.MIN_VALUE for both size arguments.
		Glide.with(this).load(hdUrl)
				.a(new HdLoadListener(this, handler, Integer.MIN_VALUE, Integer.MIN_VALUE));
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void detachViews(View view) {
	     Drawable background = view.getBackground();
	         if (background != null){
	             background.setCallback(null);
	        }
	    if (view instanceof ViewGroup &&!(view instanceof AdapterView)){
	        // The count is read once, and removal waits until after the loop, so the indices stay
	        // valid while recursing.
	        final int childCounts = ((ViewGroup) view).getChildCount();
	        for (int index = 0; index < childCounts; index++) {
	           detachViews(((ViewGroup) view).getChildAt(index));
	        }
	            ((ViewGroup) view).removeAllViews();
	      }
	}

	@Override
	public void f() {
		super.f();
		// Teardown runs in this order: receiver, pending task, bitmap, views. The receiver is
		// unregistered first so no broadcast can arrive during the rest of it.
		LocalBroadcastManager.getInstance(i()).unregisterReceiver(receiver);
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// The isRecycled check keeps a bitmap from being recycled twice. Nulling the field drops
		// the reference.
		if(previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		detachViews(mMainLayout);
		Glide.a((Context) i()).h();

	}

}
