/*
 * Shows the shuffle-wallpaper overlay: a spinning loading animation while the next wallpaper from
 * a shared list is fetched with Glide, then a result panel with back and download choices, and
 * optionally a native ad. Control flows from onLayout into startLoadAnimation, then
 * loadNextAdImage and the loader callbacks, then BitmapTarget, animateLoadFinish and the result
 * panel. Download hands the bitmap to WallpaperTask, which reports back through WallpaperHandler.
 * The animating and cancelled flags are never reset, so the load and finish animations each run at
 * most once per view. The overlay closes by sending the shuffle broadcast, either with an empty
 * URL or with the item's download record URL once a save completes.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.wallpaper.WallpaperFileHelper;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperLoader;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.utils.ads.ListAdManager;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.WeakHandler;
import com.facebook.ads.MediaView;
import com.dorlelor.mobileads.FacebookNativeAd;

import java.io.File;
import java.util.List;

public class ShuffleWallpaperLayout extends FrameLayout implements
		View.OnClickListener, WallpaperLoader.WallpaperLoadCallback,
		BaseAdManager.AdListener {

	/**
	 * Handler message codes: MESSAGE_HITE shows the stop-loading lock message, MESSAGE_NO_DATA
	 * gives up on a slow save, and MESSAGE_LOAD_COMPLETE delivers the saved file name from
	 * WallpaperTask.
	 */
	private static final int MESSAGE_HITE = 1001;
	private static final int MESSAGE_NO_DATA = 1002;
	private static final int MESSAGE_LOAD_COMPLETE = 1003;

	/**
	 * Milliseconds after startWallpaperTask before MESSAGE_NO_DATA cancels the save and closes the
	 * overlay; onWallpaperDownloaded removes the message when the save reports.
	 */
	private static final int NO_DATA_TIME = 10000;

	/**
	 * Milliseconds after the blurred image has faded in before the stop-loading message appears,
	 * unless animateLoadFinish starts first and removes it.
	 */
	private static final int SHOW_MESSAGE_TIME = 3000;

	private LockScreen lockScreen;

	private RecyclingImageView loadImage;
	private RecyclingImageView loadBlurImage;

	private LinearLayout resultLayout;
	private RecyclingImageView backButton;
	private RecyclingImageView downloadButton;

	private WallpaperLoader wallpaperLoader;

	/**
	 * Top, in pixels, where loadImage is laid out and from which it travels to the screen centre;
	 * the host sets it before layout.
	 */
	private int loadImageBottom;

	private WallpaperInfo wallpaperItem;
	/**
	 * Set when the load animation starts and never cleared, so layout passes after the first do
	 * not restart it.
	 */
	private boolean animating = false;
	/**
	 * Set when the finish animation begins; after that, late Glide results and errors are ignored
	 * and the finish cannot run twice.
	 */
	private boolean cancelled = false;
	/**
	 * The looping load animation, kept so animateLoadFinish can stop it.
	 */
	private AnimatorSet animatorSet;
	/**
	 * Last bitmap delivered by Glide; WallpaperTask saves it when the user picks download.
	 */
	private Bitmap wallpaperBitmap;
	private int touchSlop;
	/**
	 * True from ACTION_DOWN until movement passes touchSlop, so the gesture can still be a tap on
	 * a child.
	 */
	private boolean maybeClick;
	private int downX;
	private int downY;

	private Context context;
	private ScreenMetrics screenSize;
	private PreferenceStore sharedPrefs;
	private SettingsStore adPreferences;

	private WallpaperHandler handler;
	private WallpaperTask wallpaperTask;

	private ListAdManager adManager;
	private View adView;
	private com.dorlelor.adsdk.model.NativeAdData nativeAd;

	/**
	 * One Glide target sized to the screen and reused for each load, so cancelGlideLoad can clear
	 * whatever request is current.
	 */
	private BitmapTarget bitmapTarget;

	public ShuffleWallpaperLayout(Context context, AttributeSet atts) {
		super(context, atts);
		this.context = context;

		screenSize = ScreenMetrics.getInstance();
		adPreferences = new SettingsStore(context);

		wallpaperLoader = new WallpaperLoader(context.getApplicationContext());
		wallpaperLoader.setCallback(this);

		sharedPrefs = new PreferenceStore(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		bitmapTarget = new BitmapTarget(screenSize.width, screenSize.height);

		adManager = ListAdManager.getInstance(context);
		// The shared ad manager reports ad loads, failures and clicks back to this view.
		adManager.setListener((BaseAdManager.AdListener) this);
		handler = new WallpaperHandler(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		loadImage = (RecyclingImageView) findViewById(R.id.load_image);
		loadBlurImage = (RecyclingImageView) findViewById(R.id.load_blur_image);

		resultLayout = (LinearLayout) findViewById(R.id.result_layout);
		backButton = (RecyclingImageView) findViewById(R.id.back);
		downloadButton = (RecyclingImageView) findViewById(R.id.download);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		loadBlurImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (adManager != null)
			adManager.destroy();

		// Clears any pending Glide request into BitmapTarget before the loader is released.
		cancelGlideLoad();
		if (wallpaperLoader != null) {
			wallpaperLoader.release();
			wallpaperLoader = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = MotionEventCompat.getActionMasked(ev);
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		// Taps within the touch slop reach the children; everything else is consumed here.
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			maybeClick = true;
			downX = x;
			downY = y;
			return false;
		// A tap that never left the slop goes to the child, so the buttons and the blurred image
		// still get their clicks.
		case MotionEvent.ACTION_UP:
			if (maybeClick) {
				return false;
			}
			break;
		// Example: with a slop of 16 px, a move of 10 px right and 5 px down stays a possible tap;
		// a move of 20 px ends it, and the rest of the gesture is intercepted.
		case MotionEvent.ACTION_MOVE:
			final int xDiff = Math.abs(x - downX);
			final int yDiff = Math.abs(y - downY);
			if (xDiff < touchSlop && yDiff < touchSlop) {
				return false;
			}
			maybeClick = false;
			break;

		default:
			maybeClick = false;
			break;
		}

		return true;
	}

	/**
	 * Consumes every event that reaches this layout so touches do not fall through to views
	 * beneath it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ad_close:
			hideAd();
			break;

		case R.id.load_blur_image:

			// Tapping the spinning blur aborts the load: the Glide request is dropped and the
			// finish animation closes the overlay instead of showing the result.
			if (animating && !cancelled) {
				cancelGlideLoad();
				animateLoadFinish(false);
			}

			break;

		case R.id.back:
			animateResultOut(true);
			break;

		case R.id.download:
			// The result panel slides out and its start hook begins saving the wallpaper; the
			// overlay then shows a loaded native ad, or closes at once if none has arrived.
			animateResultOut(false);
			if (adManager != null && nativeAd != null) {
				showAd();
			} else {
				sendHideBroadcast();
			}
			break;
		}
	}

	public void setLoadImageBottom(int loadImageBottom) {
		this.loadImageBottom = loadImageBottom;
	}

	public void setLockScreen(LockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The FrameLayout places the children first, then the two images are moved vertically:
		// loadImage to loadImageBottom and the blurred image to half the screen height. Every
		// layout pass calls startLoadAnimation, which runs only the first time.
		if (loadImage != null) {
			loadImage.layout(loadImage.getLeft(), loadImageBottom,
					loadImage.getRight(), loadImageBottom
							+ loadImage.getMeasuredHeight());
			loadBlurImage.layout(
					loadBlurImage.getLeft(),
					screenSize.height / 2,
					loadBlurImage.getRight(),
					screenSize.height / 2 + loadBlurImage.getMeasuredHeight());
			startLoadAnimation();
		}
	}

	/**
	 * Fills the ad stub from nativeAd and pops it in. The network name picks the media: the
	 * "facebook" network plays in a MediaView, and other networks load their cover image with
	 * Glide.
	 */
	private void showAd() {

		// Inflating the ViewStub replaces it in the hierarchy with the ad layout.
		adView = ((ViewStub)findViewById(R.id.ad_import)).inflate();

		if (adView != null) {

			adView.setVisibility(View.INVISIBLE);
			LinearLayout layout = (LinearLayout) adView
					.findViewById(R.id.layout_ad);
			ImageView imageView = (ImageView) adView
					.findViewById(R.id.ad_image);
			MediaView mMediaView = (MediaView) findViewById(R.id.ad_media_view);
			ImageView closeBtn = (ImageView) adView.findViewById(R.id.ad_close);

			TextView titleText = (TextView) adView.findViewById(R.id.title);
			TextView contentText = (TextView) adView.findViewById(R.id.content);

			Button applyButton = (Button) adView
					.findViewById(R.id.button_apply);
			applyButton.setText(R.string.adbutton_text);

			closeBtn.setOnClickListener(this);

			titleText.setText(nativeAd.getTitle());
			contentText.setText(nativeAd.getDescription());
			applyButton.setText(nativeAd.getAdCallToAction());
			if("facebook".equals(nativeAd.getNetworkName())){
				FacebookNativeAd facebookAd = (FacebookNativeAd)nativeAd;
				mMediaView.setVisibility(View.VISIBLE);
				mMediaView.setAutoplay(true);
				mMediaView.setNativeAd(facebookAd.getNativeAd());
			}else{
				Glide.with(context)
						.load(nativeAd.getCoverImageUrl())
						.into(imageView);
				imageView.setVisibility(View.VISIBLE);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			// Registers the ad container with the ad manager, then animates it into view.
			adManager.attachView(layout);
			animateAdIn();
		}
	}

	private void animateAdIn() {

		// Runs only while the ad is not shown. The ad grows from half size and transparent to full
		// size over 300 ms.
		if (adView != null && !adView.isShown()) {

			adView.setVisibility(View.VISIBLE);
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(adView, "alpha",
					new float[] { 0f, 1f });
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(adView, "scaleX",
					new float[] { 0.5f, 1f });
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(adView, "scaleY",
					new float[] { 0.5f, 1f });

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(animator1, animator2, animator3);
			animatorSet.setDuration(300);
			animatorSet.start();
		}
	}

	private void hideAd() {

		// Reverses animateAdIn, then hides the ad and closes the overlay once it has shrunk out.
		// If the ad is not shown, nothing happens and no broadcast is sent.
		if (adView != null && adView.isShown()) {

			ObjectAnimator animator1 = ObjectAnimator.ofFloat(adView, "alpha",
					new float[] { 1f, 0f });
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(adView, "scaleX",
					new float[] { 1f, 0.5f });
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(adView, "scaleY",
					new float[] { 1f, 0.5f });

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(animator1, animator2, animator3);
			animatorSet.setDuration(300);
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					adView.setVisibility(View.GONE);
					sendHideBroadcast();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			animatorSet.start();
		}
	}

	/**
	 * Builds the load sequence. loadImage rises to the screen centre (300 ms), then pulses its
	 * scale from 1 to 2 to 1.5 (300 ms). It then spins forever while fading out, as the blurred
	 * image fades in at 1.6x scale and also spins forever. The set never ends on its own;
	 * animateLoadFinish cancels it.
	 */
	private void startLoadAnimation() {

		if (!animating) {
			animating = true;

			// Example: with a 1920 px screen and loadImageBottom 1500, the image moves by 960 -
			// 1500 = -540 px, up to the centre.
			ObjectAnimator animator1 = ObjectAnimator
					.ofFloat(
							loadImage,
							"translationY",
							new float[] {
									0f,
									screenSize.height / 2
											- loadImageBottom });
			animator1.setDuration(300);

			ObjectAnimator animator2 = ObjectAnimator.ofFloat(loadImage,
					"scaleX", new float[] { 1f, 2f, 1.5f });
			animator2.setDuration(300);

			ObjectAnimator animator3 = ObjectAnimator.ofFloat(loadImage,
					"scaleY", new float[] { 1f, 2f, 1.5f });
			animator3.setDuration(300);

			AnimatorSet animatorSet1 = new AnimatorSet();
			animatorSet1.playTogether(animator2, animator3);

			ObjectAnimator animator4 = ObjectAnimator.ofFloat(loadImage,
					"rotation", new float[] { 360f });
			animator4.setDuration(600);
			animator4.setRepeatCount(ObjectAnimator.INFINITE);
			animator4.setInterpolator(new LinearInterpolator());

			ObjectAnimator animator5 = ObjectAnimator.ofFloat(loadImage,
					"alpha", new float[] { 1f, 0f });
			animator5.setDuration(300);
			animator5.setStartDelay(300);

			ObjectAnimator animator6 = ObjectAnimator.ofFloat(loadBlurImage,
					"alpha", new float[] { 0f, 1f });
			animator6.setDuration(400);
			animator6.setStartDelay(100);
			// The end of this fade, 500 ms into the last stage, is the point where loading
			// actually starts.
			animator6.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					loadBlurImage.setScaleX(1.6f);
					loadBlurImage.setScaleY(1.6f);
					loadBlurImage.setAlpha(0f);
					loadBlurImage.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Queues the stop-loading message and starts the next wallpaper fetch. When
					// the shuffle_wallpaper_ads setting is on, it also requests an ad for use
					// after a download.
					handler.sendEmptyMessageDelayed(MESSAGE_HITE,
							SHOW_MESSAGE_TIME);
					loadNextAdImage();
					if (adPreferences.getBoolean(
							"shuffle_wallpaper_ads", false)
							&& adManager != null)
						adManager.loadAd();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});

			ObjectAnimator animator7 = ObjectAnimator.ofFloat(loadBlurImage,
					"rotation", new float[] { 360f });
			animator7.setDuration(600);
			animator7.setRepeatCount(ObjectAnimator.INFINITE);
			animator7.setInterpolator(new LinearInterpolator());

			AnimatorSet animatorSet2 = new AnimatorSet();
			animatorSet2.playTogether(animator4, animator5, animator6, animator7);
			animatorSet = new AnimatorSet();
			animatorSet.playSequentially(animator1, animatorSet1, animatorSet2);
			animatorSet.start();
		}
	}

	/**
	 * Stops the looping load and plays the finish. Both images spin on to 480 and 720 degrees over
	 * 800 ms while the blur fades out and loadImage fades back in. After 800 ms, loadImage turns
	 * 270 degrees, shrinks to half and fades away. showResult picks the ending: the result panel,
	 * or closing the overlay.
	 */
	private void animateLoadFinish(final boolean showResult) {

		if (animating && !cancelled) {
			// Set before anything else, so repeated taps, errors or late Glide results cannot
			// start a second finish.
			cancelled = true;
			if (animatorSet != null) {
				// Set-level listeners are removed before cancel so cancelling does not trigger
				// them.
				animatorSet.removeAllListeners();
				animatorSet.cancel();
			}

			ObjectAnimator animator1 = ObjectAnimator.ofFloat(loadBlurImage,
					"rotation", new float[] { 480f });
			animator1.setDuration(800);
			animator1.setInterpolator(new LinearInterpolator());
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(loadImage,
					"rotation", new float[] { 720f });
			animator2.setDuration(800);
			animator2.setInterpolator(new LinearInterpolator());

			ObjectAnimator animator3 = ObjectAnimator.ofFloat(loadBlurImage,
					"alpha", new float[] { loadBlurImage.getAlpha(), 0f });
			animator3.setDuration(400);
			animator3.setStartDelay(200);

			ObjectAnimator animator4 = ObjectAnimator.ofFloat(loadImage,
					"alpha", new float[] { loadImage.getAlpha(), 1f });
			animator4.setDuration(600);

			ObjectAnimator animator5 = ObjectAnimator.ofFloat(loadImage,
					"rotation", new float[] { 0f, 270f });
			animator5.setDuration(600);
			animator5.setInterpolator(new DecelerateInterpolator());
			ObjectAnimator animator6 = ObjectAnimator.ofFloat(loadImage,
					"scaleX", new float[] { loadImage.getScaleX(), 0.5f });
			animator6.setDuration(600);
			ObjectAnimator animator7 = ObjectAnimator.ofFloat(loadImage,
					"scaleY", new float[] { loadImage.getScaleY(), 0.5f });
			animator7.setDuration(600);
			ObjectAnimator animator8 = ObjectAnimator.ofFloat(loadImage,
					"alpha", new float[] { 1f, 0f });
			animator8.setDuration(600);

			AnimatorSet animatorSet1 = new AnimatorSet();
			animatorSet1.setStartDelay(800);
			animatorSet1.playTogether(animator5, animator6, animator7, animator8);

			AnimatorSet animatorSet2 = new AnimatorSet();
			animatorSet2.playTogether(animator2, animator4, animator1, animator3,
					animatorSet1);

			animatorSet2.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Drops the pending stop-loading message, since loading has ended.
					if (handler != null)
						handler.removeMessages(MESSAGE_HITE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (showResult) {
						showResultLayout();
					} else {
						sendHideBroadcast();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			animatorSet2.start();
		}
	}

	private void showResultLayout() {

		// Slides the result panel up from one panel height below its place; the panel is made
		// visible as the slide starts.
		Animator animator = ObjectAnimator
				.ofFloat(
						resultLayout,
						"translationY",
						new float[] {
								resultLayout.getHeight() * 1f, 0f });
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				resultLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	/**
	 * Slides the result panel down by its height. Back restores the lock screen wallpaper at the
	 * start and closes the overlay at the end. Download starts WallpaperTask at the start and
	 * leaves closing to onClick.
	 */
	private void animateResultOut(final boolean fromBack) {

		Animator animator = ObjectAnimator.ofFloat(resultLayout,
				"translationY", new float[] { 0f,
						resultLayout.getHeight() * 1f });
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (fromBack) {
					if (lockScreen != null)
						lockScreen.loadWallpaper();
				} else {
					startWallpaperTask();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (fromBack) {
					sendHideBroadcast();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	@Override
	public void onAdClicked2() {
		// An ad click closes the overlay, passes this key to the lock screen as its message
		// package, and pauses the lock screen workspace.
		showMessagePackage("EXTRA_ADS_URL");
	}

	@Override
	public void onAdFailed() {

	}

	@Override
	public void onAdLoaded2(com.dorlelor.adsdk.model.NativeAdData nativeAd) {
		// Stored for showAd; download checks it to choose between showing the ad and closing.
		this.nativeAd = nativeAd;
	}

	// Skips wallpapers already on disk; reloads the list once it is exhausted.
	private void loadNextAdImage() {

		try {
			// LockerApplication.otherWallpaperList and counter are shared statics, so the position
			// in the list carries over between overlays. Example: with a list of 3, counter 0 and
			// item 0 already saved, counter becomes 1 and the method recurses; item 1 is missing,
			// so it is loaded and counter becomes 2.
			if (LockerApplication.otherWallpaperList != null
					&& LockerApplication.counter < LockerApplication.otherWallpaperList
							.size()) {

				WallpaperInfo baseInfo = LockerApplication.otherWallpaperList
						.get(LockerApplication.counter);

				// The download path of the item's URL tells whether this wallpaper is already
				// saved.
				String filename = WallpaperFileHelper
						.downloadPathFor(
								context,
								baseInfo.imageUrl);

				final File file = new File(filename);
				if (file == null || !file.exists()) {
					loadWallpaperImage(LockerApplication.otherWallpaperList.get(LockerApplication.counter));
					LockerApplication.counter++;
				} else {
					LockerApplication.counter++;
					loadNextAdImage();
				}
			} else {
			
				// Requests a fresh page, and the counter is reset so the new list is read from its
				// start.
				wallpaperLoader.loadShufflePage();
				LockerApplication.counter = 0;
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Saves the current bitmap off the main thread and arms the MESSAGE_NO_DATA timeout. If the
	 * save has not reported within 10 s, cancelWallpaperTask cancels it and closes the overlay.
	 */
	public void startWallpaperTask() {
		wallpaperTask = new WallpaperTask();
		wallpaperTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		handler.sendEmptyMessageDelayed(MESSAGE_NO_DATA, NO_DATA_TIME);
	}

	/**
	 * Cancels an unfinished task and closes the overlay whether or not a task was running.
	 */
	public void cancelWallpaperTask() {

		if (wallpaperTask != null
				&& wallpaperTask.getStatus() != AsyncTask.Status.FINISHED) {
			wallpaperTask.cancel(true);
		}
		sendHideBroadcast();

	}

	/**
	 * Runs on the main thread with the small file name from WallpaperTask. A non-empty name is
	 * stored in preferences and announced with the download-receive broadcast, followed by the
	 * shuffle broadcast carrying the item's download record URL. An empty name only closes the
	 * overlay.
	 */
	private void onWallpaperDownloaded(String filename) {

		handler.removeMessages(MESSAGE_NO_DATA);

		if (!TextUtils.isEmpty(filename)) {

			sharedPrefs.putBoolean("SHUFFLE_WALLPAPER_DOWNLOADED", true);
			sharedPrefs.putString("NEW_WALLPAPER_FILE",
					filename);
			Intent intent = new Intent(
					"com.pelrolor.lock.action.WALLPAPER_DOWNLOAD_RECEIVE");
			intent.putExtra("DOWNLOAD_FILENAME",
					filename);
			context.sendBroadcast(intent);

			sendWallpaperBroadcast(wallpaperItem.downloadRecordUrl);

		} else {
			sendHideBroadcast();
		}
	}

	@Override
	public void onLoaded(List<WallpaperInfo> items) {

		// Ignores a null or empty page; otherwise the page becomes the shared list and the next
		// unsaved item is loaded.
		if (items != null && items.size() > 0) {
			LockerApplication.otherWallpaperList = items;

			loadNextAdImage();
		}

	}

	@Override
	public void onError() {
		showLoadError();
	}

	@Override
	public void onEmpty() {

		// Drops the shared list so the next load fetches a new page, then fails the load.
		if (LockerApplication.otherWallpaperList != null) {
			LockerApplication.otherWallpaperList.clear();
			LockerApplication.otherWallpaperList = null;
		}

		showLoadError();
	}

	private void loadWallpaperImage(WallpaperInfo item) {

		// Records the item for WallpaperTask even when it has no URL, in which case no request is
		// made.
		wallpaperItem = item;
		if (item != null && !TextUtils.isEmpty(item.imageUrl)) {
			Glide.with(context)
					.load(item.imageUrl).asBitmap()
					.into(bitmapTarget);
		}
	}

	private void cancelGlideLoad() {
		if (bitmapTarget != null)
			Glide.clear(bitmapTarget);
	}

	private void onWallpaperLoaded() {
		animateLoadFinish(true);
	}

	private void showLoadError() {
		// Returns once the finish has begun, so an error after a tap or a success shows no toast.
		if (cancelled)
			return;
		animateLoadFinish(false);
		ToastUtils.showToastRes(context,
				R.string.wallpaper_load_error);
	}

	private void showLockMessage(int res) {
		if (lockScreen != null)
			lockScreen.showToast(res);
	}

	private void showMessagePackage(String pkgName) {
		sendHideBroadcast();

		if (lockScreen != null) {
			lockScreen.setMsgPkgname(pkgName);
			lockScreen.pauseWorkspace();
		}
	}

	/**
	 * Closing is signalled by the shuffle broadcast with an empty download record URL.
	 */
	private void sendHideBroadcast() {
		sendWallpaperBroadcast("");
	}

	/**
	 * Closing and a finished download both use this one action with flag 1, told apart only by the
	 * URL extra.
	 */
	private void sendWallpaperBroadcast(String url) {
		Intent intent = new Intent(
				"com.pelrolor.lock.action.ACTION_SHUFFLE_WALLPAPER");
		intent.putExtra("EXTRA_ACTION_SHUFFLE_WALLPAPER",
				1);
		intent.putExtra(
				"EXTRA_SHUFFLE_WALLAPAPER_DOWNLOAD_RECORD_URL",
				url);
		context.sendBroadcast(intent);
	}

	/**
	 * Runs on the thread pool and saves wallpaperBitmap at full screen size to its download path.
	 * It also writes a copy at a fifth of the screen size (1080x1920 gives 216x384) and
	 * post-processes the full file. It then posts MESSAGE_LOAD_COMPLETE with the small file's
	 * name. Without a live bitmap, or on any exception, nothing is posted and the MESSAGE_NO_DATA
	 * timeout closes the overlay.
	 */
	private class WallpaperTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			try {
				if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
					String filename = WallpaperFileHelper
							.downloadPathFor(
									context,
									wallpaperItem.imageUrl);
					String smallFilename = WallpaperFileHelper
							.smallBackgroundFile(context,
									wallpaperItem.imageUrl);

					ImageUtils.ensureWallpaperDir(context);

					ImageUtils.saveBitmap(filename, wallpaperBitmap,
							screenSize.width, screenSize.height);
					ImageUtils.scaleImage(filename, smallFilename,
							screenSize.width / 5, screenSize.height / 5);

					ImageUtils.postProcess(filename);

					Message message = Message.obtain(handler);
					message.what = MESSAGE_LOAD_COMPLETE;
					message.obj = smallFilename;
					handler.sendMessage(message);
				}

			} catch (Exception e) {
			}

			return null;
		}
	}

	/**
	 * Receives Glide bitmaps at screen size. A result that arrives after cancelled is set is
	 * ignored. Otherwise a live bitmap is kept and blurred onto the lock screen, and the finish
	 * animation starts with the result panel.
	 */
	private class BitmapTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

		public BitmapTarget(int width, int height) {
			super(width, height);
		}

		@Override
		public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
			if (!cancelled) {
				if (bitmap != null && !bitmap.isRecycled()) {
					wallpaperBitmap = bitmap;

					if (lockScreen != null)
						lockScreen.applyWallpaperBlur(bitmap);
				}
				onWallpaperLoaded();
			}
		}

		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			super.onLoadFailed(e, errorDrawable);
			// Failure goes through showLoadError, which does nothing once the finish has begun.
			showLoadError();
		}
	}

	/**
	 * Routes timed and background messages to the layout passed to its constructor;
	 * handleWeakMessage skips them when the owner it is given is null.
	 */
	public static class WallpaperHandler extends WeakHandler {

		public WallpaperHandler(Object owner) {
			super(owner);
		}

		@Override
		protected void handleWeakMessage(Object owner, Message msg) {
			if (owner != null) {
				switch (msg.what) {

				case MESSAGE_HITE:
					((ShuffleWallpaperLayout) owner)
							.showLockMessage(R.string.shuffle_wallpaper_stop_load);
					break;

				case MESSAGE_NO_DATA:
					((ShuffleWallpaperLayout) owner).cancelWallpaperTask();
					break;

				// Delivers the download result on the handler's thread, catching any exception it
				// throws.
				case MESSAGE_LOAD_COMPLETE:
					try {
						String filename = (String) msg.obj;
						((ShuffleWallpaperLayout) owner)
								.onWallpaperDownloaded(filename);
					} catch (Exception e) {
					}

					break;
				}
			}
		}
	}
}
