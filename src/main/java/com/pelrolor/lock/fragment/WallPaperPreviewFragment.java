/*
 * Shows one wallpaper page: a reduced preview loads first, then the full-size file is downloaded,
 * decoded off the main thread and shown on top of it. The parcelled WallpaperInfo argument
 * supplies two URLs. Glide uses them to load the preview and download the full file, and
 * HdImageLoadTask decodes that file. The result ends up in hdImage, or in a reload button if
 * anything fails. Results and clicks leave as broadcasts sent through TimeUtils.sendBroadcast, and
 * a local receiver hides the progress overlay when told to. onDestroyView tears down the receiver,
 * task, bitmap and view state set up along the way.
 */
package com.pelrolor.lock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.materialdesign.ProgressWheel;

import java.io.File;

public class WallPaperPreviewFragment extends BaseFragment implements View.OnClickListener {

	RecyclingImageView previewImage;
	RecyclingImageView hdImage;
	FrameLayout progressLayout;
	ImageView reloadView;
	FrameLayout itemLayout;
	ProgressWheel progressWheel;

	private String previewUrl;
	private String hdUrl;

	/**
	 * Bound to the thread that constructs the fragment. showHdImage posts the delayed success
	 * broadcast on it.
	 */
	private Handler handler = new Handler();

	private HdImageLoadTask loadTask;
	private WallpaperInfo wallPaperBean;
	/**
	 * Written by the background decode and by the main thread. onDestroyView recycles it.
	 */
	private Bitmap hdBitmap;

	/**
	 * Fragments must be built here, because initViews reads the bean back under the same key.
	 * Without arguments, getArguments() returns null.
	 */
	public static WallPaperPreviewFragment newInstance(WallpaperInfo wallpaperBean) {
		WallPaperPreviewFragment fragment = new WallPaperPreviewFragment();
		Bundle args = new Bundle();
		args.putParcelable("WP_PREVIEW_WALLPAPER_BEAN_KEY", wallpaperBean);
		fragment.setArguments(args);
		return fragment;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A switch on a String throws NullPointerException if the intent carries no action.
			switch (action) {
				case "PREVIEW_ISLOADING_ACTION":
					if (progressLayout.getVisibility() == View.VISIBLE) {
						progressLayout.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	};

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("PREVIEW_ISLOADING_ACTION");
		// Local broadcasts stay inside this app's process. onDestroyView unregisters this same
		// receiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_preview_wallpaper_detail;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {
		reloadView = (ImageView) contentView.findViewById(R.id.reload_iv);
		previewImage = (RecyclingImageView) contentView.findViewById(R.id.item_preview_iv);
		progressLayout = (FrameLayout) contentView.findViewById(R.id.progress_bar_layout);
		hdImage = (RecyclingImageView) contentView.findViewById(R.id.item_hd_iv);
		itemLayout = (FrameLayout) contentView.findViewById(R.id.item_layout);
		progressWheel = (ProgressWheel) contentView.findViewById(R.id.item_progress);

		reloadView.setOnClickListener(this);
		itemLayout.setOnClickListener(this);
		// Registered once per view creation, matching the single unregister in onDestroyView.
		registerReceiver();
		wallPaperBean = getArguments().getParcelable("WP_PREVIEW_WALLPAPER_BEAN_KEY");
		// The preview URL appends w=360&h=640 to imageUrl, while hdUrl is the bare URL.
		previewUrl = wallPaperBean.imageUrl + "?w=360&h=640";
		hdUrl = wallPaperBean.imageUrl;
		loadPreview();
	}

	// Loads the small preview first, then the full-size image either way.
	private void loadPreview() {
		progressLayout.setVisibility(View.GONE);
		// Clearing Glide's memory cache before each load frees decoded images left over from
		// earlier pages.
		Glide.get((Context) getActivity()).clearMemory();
		Glide.with(this).load(previewUrl)
				.dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
				loadHdImage();
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				loadHdImage();
				return false;
			}
		}).into(previewImage);
	}

	public void loadHdImage() {
		Glide.get((Context) getActivity()).clearMemory();
		// downloadOnly fetches the source file into Glide's disk cache and hands back the File,
		// leaving the decoding to HdImageLoadTask.
		Glide.with(this).load(hdUrl).downloadOnly(new RequestFutureTarget<File, File>(handler, Integer.MIN_VALUE, Integer.MIN_VALUE) {
			@Override
			public synchronized void onResourceReady(File res, GlideAnimation<? super File> bitmapAnimation) {
				Glide.get((Context) WallPaperPreviewFragment.this.getActivity()).clearMemory();
				// Any earlier decode is cancelled first, so after a reload two tasks do not both
				// write hdBitmap and the view.
				if (loadTask != null) {
					loadTask.cancel(true);
					loadTask = null;
				}
				loadTask = new HdImageLoadTask();
				loadTask.execute(new File[]{res});
			}

			@Override
			public synchronized void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				// Shows the overlay with the reload button in place of the spinner. Tapping it
				// goes through onClick and back into loadHdImage.
				progressLayout.setVisibility(View.VISIBLE);
				reloadView.setVisibility(View.VISIBLE);
				progressWheel.setVisibility(View.GONE);
				TimeUtils.sendBroadcast(WallPaperPreviewFragment.this.getActivity(), "HD_IMG_LOADING_FAIL_ACTION");
			}
		});
	}

	class HdImageLoadTask extends AsyncTask<File, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(File... files) {
			// Runs on a worker thread. onPostExecute then passes the result to showHdImage on the
			// main thread.
			return decodeImage(files);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showHdImage(result);
		}

		protected Bitmap decodeImage(File... files) {
			try {
				hdBitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath());
			} catch (OutOfMemoryError error) {
				// With inJustDecodeBounds, decodeFile returns null, so after an out-of-memory
				// error showHdImage offers a reload instead.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				hdBitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath(), opts);
			}
			return hdBitmap;
		}

		protected void showHdImage(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A null bitmap covers both a file that cannot be decoded and the out-of-memory path.
			// Either leads to the same reload state as a failed download.
			if (bitmap == null) {
				progressLayout.setVisibility(View.VISIBLE);
				reloadView.setVisibility(View.VISIBLE);
				progressWheel.setVisibility(View.GONE);
				TimeUtils.sendBroadcast(getActivity(), "HD_IMG_LOADING_FAIL_ACTION");
				return;
			}
			hdBitmap = bitmap;
			hdImage.setImageBitmap(hdBitmap);
			progressLayout.setVisibility(View.GONE);
			// Both flags are set on the bean read from the fragment arguments.
			wallPaperBean.isNew = true;
			wallPaperBean.vip = true;
			// The success broadcast goes out 500 ms after the image is set.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					TimeUtils.sendBroadcast(getActivity(), "HD_IMG_LOADING_OK_ACTION");
				}
			}, 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reload_iv:
				// Reload retries only the full-size download. The preview is left as it is.
				reloadView.setVisibility(View.GONE);
				progressWheel.setVisibility(View.VISIBLE);
				loadHdImage();
				break;
			case R.id.item_layout:
				// The click is only broadcast. Whatever receives the broadcast decides what it
				// means.
				TimeUtils.sendBroadcast(getActivity(), "PREVIEW_ITEM_CLICK_ACTION");
				break;
			default:
				break;
		}
	}

	/**
	 * Walks the view tree depth-first. It unhooks each background drawable's callback so the
	 * drawable no longer points at its view, and empties each ViewGroup once its children are
	 * done.
	 */
	private void recycleViews(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup) {
			// AdapterView is skipped because its removeAllViews throws
			// UnsupportedOperationException, so its children are not visited either.
			if (!(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					recycleViews(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	// Releases the receiver, the running task, the bitmap and the views.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering first stops broadcasts from reaching views that are about to be emptied.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		// recycle() frees the pixel memory at once instead of waiting for garbage collection.
		// Setting the field to null keeps a later call from touching the recycled bitmap.
		if (hdBitmap != null && !hdBitmap.isRecycled()) {
			hdBitmap.recycle();
			hdBitmap = null;
		}
		recycleViews(itemLayout);
		Glide.get((Context) getActivity()).clearMemory();
	}
}
