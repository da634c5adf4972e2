/*
 * Shows a dialog that plays a logo animation, then polls an ad manager once per second until a
 * native ad is ready, binds that ad into one of three container layouts and slides the content
 * away to reveal it. Callers must call setAdManager before the dialog is shown, because the poll
 * dereferences the manager. A weakly held handler carries two messages: 131072 runs showAd, and
 * 196608 runs releaseAd, which is sent on ad click, ad failure, the back key and the close button.
 * Dismissal clears every pending poll and message on that handler.
 */
package com.pelrolor.lock.ztui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ScreenMetrics;
import com.pelrolor.lock.utils.ads.BaseAdManager;
import com.pelrolor.lock.utils.ads.HomeAdManager;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlelor.adsdk.model.NativeAdData;
import com.dorlelor.mobileads.AdMobAdvanceNativeAd;
import com.dorlelor.mobileads.FacebookNativeAd;

public class AdDialog2 extends AlertDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
		BaseAdManager.AdListener {

	/**
	 * Sends each of the two message codes to its dialog method; owner is null once the dialog has
	 * been collected, and the message is then dropped.
	 */
	public static class DialogHandler extends WeakHandler {
		public DialogHandler(Object owner) {
			super(owner);
		}

		@Override
		protected void handleWeakMessage(Object owner, Message msg) {
			switch (msg.what) {
			case 131072:
				if (owner != null) {
					((AdDialog2) owner).showAd();
				}
				break;
			case 196608:
				if (owner != null) {
					((AdDialog2) owner).releaseAd();
				}
				break;
			}
		}
	}

	private View adLayout;
	private MediaView adMediaView;
	private TextView adTitle, adDescription;
	private Button adButton;
	private ImageView closeButton, adImage;
	private View adContainer;
	private ImageView logoImage;
	private DialogHandler handler;
	private ScreenMetrics displayInfo;
	private HomeAdManager adManager;
	private NativeAdData currentAd;
	private LinearLayout contentLayout;
	private Context context;
	/**
	 * Re-posted with a one-second delay whenever the manager has no ad yet, so it drives the poll
	 * loop.
	 */
	private final Runnable retryLoadRunnable = new Runnable() {
		@Override
		public void run() {
			waitForAd();
		}
	};

	public AdDialog2(Context context) {
		this(context, R.style.Theme_Custom_Dialog);
	}

	public AdDialog2(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_wallpaper_set_finished_dialog);
		handler = new DialogHandler(this);
		displayInfo = ScreenMetrics.getInstance();
		initViews();
	}

	private void initViews() {
		this.setOnDismissListener(this);
		this.setOnShowListener(this);
		contentLayout = (LinearLayout) this.findViewById(R.id.layout_wallpaper_set_finished);
		logoImage = (ImageView) this.findViewById(R.id.imageview);
	}

	public void setAdManager(HomeAdManager adManager) {
		this.adManager = adManager;
	}

	/**
	 * When the manager has no ad, this re-posts itself after 1000 ms; when an ad is ready, it
	 * queues showAd and drops any pending retry. For an AdMob ad of type "content" or "install",
	 * an empty headline or body returns without showing anything and without another retry, so
	 * polling ends there.
	 */
	private void waitForAd() {
		try {
			currentAd = adManager.getNativeAd();
			if (currentAd != null) {
				String networkName = currentAd.getNetworkName();
				if (networkName != null && networkName.equalsIgnoreCase("admob")) {
					AdMobAdvanceNativeAd ad = (AdMobAdvanceNativeAd) currentAd;
					if (ad.getAdType().equalsIgnoreCase("content")) {
						NativeContentAd adResult = ad.getNativeContentAd();
						String title = adResult.getHeadline().toString();
						String description = adResult.getBody().toString();
						if (title == null || title.isEmpty() || description == null || description.isEmpty())
							return;
					} else if (((AdMobAdvanceNativeAd) currentAd).getAdType().equalsIgnoreCase("install")) {
						NativeAppInstallAd adResult = ad.getNativeInstallAd();
						String title = adResult.getHeadline().toString();
						String description = adResult.getBody().toString();
						if (title == null || title.isEmpty() || description == null || description.isEmpty())
							return;
					}
				}
				handler.sendEmptyMessage(131072);
				handler.removeCallbacks(retryLoadRunnable);
			} else {
				handler.postDelayed(retryLoadRunnable, 1000);
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * A click on the bound ad releases the manager and closes the dialog if it is still on screen.
	 */
	@Override
	public void onAdClicked2() {
		handler.sendEmptyMessage(196608);
		if (this != null && this.isShowing()) {
			this.dismiss();
		}
	}

	/**
	 * Loading is watched by polling in waitForAd, so this callback has nothing to do.
	 */
	@Override
	public void onAdLoaded2(NativeAdData ad) {
	}

	@Override
	public void onAdFailed() {
		handler.sendEmptyMessage(196608);
	}

	/**
	 * Back releases the ad manager, then falls through to the default handling, which only cancels
	 * when the dialog is cancelable.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.sendEmptyMessage(196608);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Back and outside taps stay blocked until the entry animation ends, and its end listener
		// turns cancelling back on.
		this.setCancelable(false);
		// Undoes the slide left by an earlier showAd, so a reshown dialog starts with its content
		// in place.
		contentLayout.setTranslationY(0);
		playEntryAnimation();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Recycles the drawing-cache bitmap of the cover image from the generic layout, if one
		// exists, then removes every queued poll and message so that none reaches the dialog
		// afterwards.
		if (adImage != null) {
			Bitmap bitmap = adImage.getDrawingCache();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}

		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The logo spins once around the X axis for 600 ms after a 600 ms delay, then wobbles for 500
	 * ms. The wobble starts at 1200 ms and schedules the first poll 1000 ms later, so the first ad
	 * check comes about 2200 ms after show, and cancelling is re-enabled at 1700 ms.
	 */
	private void playEntryAnimation() {
		ObjectAnimator rotationX = ObjectAnimator.ofFloat(logoImage, "rotationX", 0, 360);
		rotationX.setDuration(600);
		rotationX.setStartDelay(600);
		rotationX.setInterpolator(new LinearInterpolator());

		ObjectAnimator rotationX2 = ObjectAnimator.ofFloat(logoImage, "rotationX", 0, 35, -20, 5, 0);
		rotationX2.setInterpolator(new LinearInterpolator());
		rotationX2.setDuration(500);
		rotationX2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				handler.postDelayed(retryLoadRunnable, 1000);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				AdDialog2.this.setCancelable(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(rotationX, rotationX2);
		animatorSet.start();
	}

	/**
	 * Slides the whole content up by the screen height in 600 ms, for example 1920 px on a screen
	 * 1920 px tall, so it leaves the window and uncovers the ad container.
	 */
	private void playExitAnimation() {
		ObjectAnimator translationY = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, -displayInfo.height);
		translationY.setDuration(600);

		translationY.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				AdDialog2.this.setCancelable(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		translationY.start();
	}

	/**
	 * Picks the container by network: the AdMob content or install view, which the manager binds,
	 * or a generic layout filled from the ad's title, description and call to action.
	 */
	private void showAd() {
		try {
			String networkName = currentAd.getNetworkName();
			if (networkName != null && networkName.equalsIgnoreCase("admob")) {
				AdMobAdvanceNativeAd ad = (AdMobAdvanceNativeAd) currentAd;
				if (ad.getAdType().equalsIgnoreCase("content")) {
					adContainer = this.findViewById(R.id.layout_ad_admob_content);
					NativeContentAd adResult = ad.getNativeContentAd();
					adManager.bindContentAd(adResult, (NativeContentAdView) adContainer, true);
					adManager.attachView(((NativeContentAdView) adContainer).getCallToActionView());
				} else if (((AdMobAdvanceNativeAd) currentAd).getAdType().equalsIgnoreCase("install")) {
					adContainer = this.findViewById(R.id.layout_ad_admob_install);
					NativeAppInstallAd adResult = ad.getNativeInstallAd();
					adManager.bindAppInstallAd(adResult, (NativeAppInstallAdView) adContainer, true);
					adManager.attachView(((NativeAppInstallAdView) adContainer).getCallToActionView());
				}
			} else {
				adContainer = this.findViewById(R.id.layout_ad_recommend_ps);
				adImage = (ImageView) adContainer.findViewById(R.id.ad_image);
				adMediaView = (MediaView) adContainer.findViewById(R.id.ad_media_view);
				adTitle = (TextView) adContainer.findViewById(R.id.title);
				adDescription = (TextView) adContainer.findViewById(R.id.content);
				adButton = (Button) adContainer.findViewById(R.id.button_apply);
				// This resource label is replaced by the ad's own call to action three lines
				// below.
				adButton.setText(R.string.adbutton_text);
				adTitle.setText(currentAd.getTitle());
				adDescription.setText(currentAd.getDescription());
				adButton.setText(currentAd.getAdCallToAction());
				// Facebook ads render into the MediaView with autoplay, and any other network
				// outside AdMob gets its cover image loaded into the ImageView by Glide.
				if ("facebook".equals(currentAd.getNetworkName())) {
					FacebookNativeAd facebook = ((FacebookNativeAd) currentAd);
					adMediaView.setVisibility(View.VISIBLE);
					adMediaView.setAutoplay(true);
					adMediaView.setNativeAd(facebook.getNativeAd());
				} else {
					adImage.setVisibility(View.VISIBLE);
					adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Glide.with(context).load(currentAd.getCoverImageUrl()).into(adImage);
				}
				adLayout = adContainer.findViewById(R.id.layout_ad);
				// Registers the whole ad layout with the manager, whereas the AdMob branches
				// register only the call-to-action view.
				adManager.attachView(adLayout);
			}
			// Looked up in whichever container was chosen, so each of the three layouts needs an
			// ad_close view.
			closeButton = (ImageView) adContainer.findViewById(R.id.ad_close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdDialog2.this.dismiss();
					handler.sendEmptyMessage(196608);
				}
			});

			adContainer.setVisibility(View.VISIBLE);
			// This dialog becomes the manager's listener only after the ad is bound and visible.
			adManager.setListener(this);

			playExitAnimation();
		} catch (Exception e) {
		}
	}

	/**
	 * A null manager, as before setAdManager, makes this a no-op.
	 */
	private void releaseAd() {
		if (adManager != null) {
			adManager.setListener((BaseAdManager.AdListener) null);
			adManager.destroy();
		}
	}

}
