/*
 * Shows a spinning wheel with flashing lights and, while it spins, polls the lock-screen ad
 * manager once per second. The first ad found is handed to a separate AdDialog and shown, and this
 * dialog is dismissed. If the five-second spin ends first, polling stops and a toast reports
 * either that the market is unavailable or that no ad came. Showing starts the spin and the
 * lights; dismissal stops them, re-enables the go button and notifies the optional callback.
 */
package com.pelrolor.lock.ztui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ToastUtils;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.ads.LockScreenAdManager;
import com.pelrolor.lock.utils.image.LightImageLoader;
import com.dorlelor.adsdk.model.NativeAdData;

import java.util.ArrayList;
import java.util.List;

public class LuckyDialog extends AlertDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

	/**
	 * Circular ease in and out: the first half follows a quarter circle up to 0.5, and the second
	 * half mirrors it. For input 0.25, the doubled value 0.5 gives -0.5 * (sqrt(0.75) - 1), about
	 * 0.067, and input 0.5 gives exactly 0.5.
	 */
	static class CircEaseInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			input *= 2f;
			if (input < 1) {
				return (float) (-0.5 * (Math.sqrt(1 - input * input) - 1));
			} else {
				return (float) (0.5 * (Math.sqrt(1 - (input -= 2) * input) + 1));
			}
		}
	}

	public interface DismissCallback {
		void onDismissed();
	}

	private DismissCallback dismissCallback;

	public void setDismissCallback(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	private ImageView wheelImage;
	private AdDialog luckyDialogResult;

	private NativeAdData adResult;

	private ObjectAnimator rotationAnimator;

	private Button goButton;

	private LockScreenAdManager siteConfig;

	private ImageView lightImage;

	private LightImageLoader lightLoader;

	private Context context;

	public LuckyDialog(Context context) {
		this(context, R.style.Theme_Custom_Dialog);
	}

	public LuckyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_lucky_table);
		initViews();
		siteConfig = LockerApplication.lockScreenAdManager;
		// Nothing else loads the lock-screen ad place: the prize is asked for as the wheel comes up.
		if (siteConfig.getNativeAd() == null && siteConfig.isReady()) {
			siteConfig.loadAd();
		}
	}

	private void initViews() {
		this.setOnDismissListener(this);
		this.setOnShowListener(this);
		wheelImage = (ImageView) this.findViewById(R.id.image);

		lightLoader = new LightImageLoader();
		lightImage = (ImageView) this.findViewById(R.id.luck_light);
		List<Integer> resIds = new ArrayList<Integer>();
		resIds.add(R.drawable.lucky_light_1);
		resIds.add(R.drawable.lucky_light_2);
		lightLoader.setImages(lightImage, resIds);
		goButton = (Button) this.findViewById(R.id.lucky_go);
	}

	public void startLuckyRotation() {
		// degree is 0, 1 or 2, so the wheel stops after ten full turns plus 0, 120 or 240 degrees,
		// that is at 3600, 3720 or 3840.
		int degree = (int) (Math.random() * 3);
		rotationAnimator = ObjectAnimator.ofFloat(wheelImage, "rotation", 0, 3600 + degree * 120).setDuration(5000);
		rotationAnimator.setInterpolator(new CircEaseInterpolator());
		rotationAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				goButton.setEnabled(false);
				// The result dialog is reused until an ad is shown in it; after that the field is
				// cleared and the next spin builds a fresh one.
				if (luckyDialogResult == null) {
					luckyDialogResult = new AdDialog(context);
				}
				messageHandler.removeMessages(131072);
				messageHandler.sendEmptyMessageDelayed(131072, 1000);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Cancelling the animator in the poll also runs this end callback; adResult is set
				// by then, so only the market check can still raise a toast.
				messageHandler.removeMessages(131072);
				dismiss();
				if (!TimeUtils.isMarketAvailable(context)) {
					ToastUtils.showToastRes(context, R.string.error_market);
				} else {
					if (adResult == null){
						ToastUtils.showToastRes(context, R.string.shuffle_notice);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		rotationAnimator.start();
	}

	@Override
	public void onShow(DialogInterface dialog) {
		startLuckyRotation();
		if (lightLoader != null)
			lightLoader.start(true, 120);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dismissCallback != null)
			dismissCallback.onDismissed();
		goButton.setEnabled(true);

		if (lightLoader != null)
			lightLoader.stop();

		messageHandler.removeMessages(131072);
	}

	/**
	 * Created in a field initialiser, so it is bound to the looper of the thread that built the
	 * dialog. Each poll either shows the ad or re-queues itself after 1000 ms.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 131072:
				adResult = siteConfig.getNativeAd();
				if (adResult != null) {
					luckyDialogResult.setAd(siteConfig, adResult, 0);
					luckyDialogResult.getWindow().setWindowAnimations(R.style.Theme_Dialog_Anim);
					luckyDialogResult.show();
					luckyDialogResult = null;
					rotationAnimator.cancel();
					LuckyDialog.this.dismiss();

				} else {
					this.sendEmptyMessageDelayed(131072, 1000);
				}
				break;
			}
		}

	};
}
