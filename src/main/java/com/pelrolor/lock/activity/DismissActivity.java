/*
 * Shows a window over the lock screen that lets the keyguard be dismissed, and closes it on any
 * touch or when a hide broadcast arrives. Callers start it through launch, which records in a
 * static field whether fingerprint identification should begin at once, and onCreate reads that
 * field. onCreate registers ScreenReceiver for hide, account-confirm, brightness and screen on/off
 * actions. When the device has the fingerprint feature, the fingerprint setting is on and the
 * unlock style is not custom, it drives the Samsung Pass identify cycle: success broadcasts
 * ACTION_UNLOCK, and some failures broadcast a hint and retry after a delay. The identifying flag
 * is shared by start, cancel and the listener, and keeps at most one identify request running.
 */
package com.pelrolor.lock.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.AppHelper;
import com.pelrolor.lock.utils.FeatureChecker;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.NetworkUtils;
import com.pelrolor.lock.utils.relock.GoogleLoginReturnTimer;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

import java.io.IOException;

/** 
 * Activity shown over the lock screen; touching it finishes it.
 */
@SuppressLint({"InlinedApi", "NewApi"})
public class DismissActivity extends Activity {
	private static final String TAG = DismissActivity.class.getCanonicalName();
	// Static, so it is shared by all instances: launch writes it before starting the activity and
	// the next onCreate reads it, and a later launch overwrites it.
	private static boolean fingerprintOnStart;
	private ScreenReceiver screenReceiver = null;
	private Analytics activityTracker;
	private boolean trackingEnabled = false;
	private Handler handler = new Handler();
	// Both are read in onCreate. passwordStyle chooses between the PIN and pattern screens in
	// launchPasswordScreen, and unlockStyle is passed to the intent builders and, when custom,
	// turns off fingerprint identification.
	private int unlockStyle, passwordStyle;
	private SharedPrefStore settings;
	private SettingsStore flagStore;
	private AppHelper passwordChecker;
	private boolean hasFingerprintFeature = false;
    private boolean fingerprintEnabled;
    // identifying is true from startIdentify until onFinished or cancel runs. fingerprintHintShown
    // is set when a failure hint is broadcast and cleared by the next error broadcast.
    // fingerprintFlagSent makes the error broadcast go out at most once per instance.
    private boolean identifying = false, fingerprintHintShown, fingerprintFlagSent;
    private SpassFingerprint spassFingerprint;
	// Returns without starting anything when NetworkUtils.isNetworkBlocked is true, and swallows
	// any exception, so the caller never sees a failure.
	public static void launch(Context context, boolean clear, boolean fingerprint) {
		try {
			if (NetworkUtils.isNetworkBlocked(context)) {
				return;
			}
			Intent dismissIntent = new Intent(context, DismissActivity.class);
			// Needed because the context may not be an activity, and Android only lets such a
			// context start an activity in a new task.
			dismissIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (clear) {
				dismissIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// Set before startActivity so that the new instance's onCreate reads this call's
			// value.
			fingerprintOnStart = fingerprint;
			context.startActivity(dismissIntent);
		} catch (Exception ex) 
		{

		}
	}

	// The broadcast is limited to this package; ScreenReceiver in any live instance gets it and
	// finishes that instance.
	public static void sendHide(Context context) {
		Intent intent = new Intent("com.pelrolor.lock.action.hide.dismissact");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityTracker = Analytics.getInstance(getApplicationContext());
		settings = SharedPrefStore.getInstance(LockerApplication.getInstance());
		flagStore = new SettingsStore(LockerApplication.getInstance());
		passwordChecker = new AppHelper(LockerApplication.getInstance());
		passwordStyle = settings.getInt("UNLOCK_PASSWORD_STYLE");
        unlockStyle = settings.getInt("UNLOCK_STYLE");
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win
				.getAttributes();
		// Lets the window show above the keyguard and asks the system to dismiss a non-secure
		// keyguard.
		winParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		// On 4.3 and later the window may extend past the screen and dims what lies behind it; on
		// 4.4 and later the status and navigation bars are also made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4新方法
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			}
		}
		win.setAttributes(winParams);
		PreferenceStore pref = new PreferenceStore(this);
		if (pref.getBoolean("HIDE_STATUS_BAR", false)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
        fingerprintEnabled = flagStore.getBoolean("PASSWORD_FINGERPRINT", false);
        hasFingerprintFeature = FeatureChecker.hasFingerprintFeature(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrolor.lock.action.hide.dismissact");
		filter.addAction("com.pelrolor.lock.action.ACTION_GOOGLE");
        filter.addAction("com.pelrolor.lock.action.ACTION_TOOL_SCREEN_BRIGHTNESS");
		filter.addAction("com.pelrolor.lock.action.lcustome_scrren_on_off");
        // The same three-part check guards the restart in ScreenReceiver. spassFingerprint is only
        // created inside it, but cancelFingerprintIdentify stays safe without it because
        // identifying can only become true after it exists.
        if (hasFingerprintFeature && fingerprintEnabled && !LockIntentUtils.isCustomStyle(unlockStyle)) {
            filter.addAction("com.pelrolor.lock.action.lcustome_scrren_on_off");
            spassFingerprint = new SpassFingerprint(this);
            if (fingerprintOnStart) {
                startFingerprintIdentify();
            }
        }
		screenReceiver = new ScreenReceiver();
		// On API 33 and later the receiver is registered as not exported; earlier versions only
		// accept senders that hold RECEIVER_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(screenReceiver, filter, LockerApplication.RECEIVER_PERMISSION, null);
		}
		Window window = getWindow();
	    window.getDecorView().setOnTouchListener(new TouchDismissListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume and reused in onPause, so that each tracked pause follows a
		// tracked resume.
		trackingEnabled = ImageUtils.isTrackingEnabled(this);
		if (trackingEnabled) {
		    activityTracker.trackResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (trackingEnabled) {
			activityTracker.trackPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
		// Drops any pending delayed retry, so startFingerprintIdentify cannot run after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
        cancelFingerprintIdentify();
	}

    // Does nothing if no finger is registered or an identify is already running. The flag is set
    // before startIdentify so that onFinished can clear it. On SpassInvalidStateException of type
    // 1 it sends ACTION_FINGERPRINT with flag 1 once, plus an extra when a hint was shown before.
    private void startFingerprintIdentify() {
        try {
            if (spassFingerprint.hasRegisteredFinger() && !identifying) {
                try {
                    identifying = true;
                    spassFingerprint.startIdentify(identifyListener);
                } catch (SpassInvalidStateException e) {
                    identifying = false;
                    if (e.getType() == 1 && !fingerprintFlagSent) {
                        fingerprintFlagSent = true;
                        Intent intent = new Intent("com.pelrolor.lock.action.ACTION_FINGERPRINT");
                        intent.putExtra("FINGERPRINT_FLAG", 1);
                        if (fingerprintHintShown) {
                            fingerprintHintShown = false;
                            intent.putExtra("FINGERPRINT_FLAG_IDENTIFY ", true);
                        }
                        sendBroadcast(intent);
                    }
                } catch (IllegalStateException e) {
                    identifying = false;
                }
            }
        } catch (UnsupportedOperationException e) {
        }
    }

    // Only cancels when an identify is running, and clears the flag even when cancelIdentify
    // throws IllegalStateException.
    private void cancelFingerprintIdentify() {
        try {
            if (identifying) {
                try {
                    spassFingerprint.cancelIdentify();
                } catch (IllegalStateException e) {
                }
                identifying = false;
            }
        } catch (UnsupportedOperationException e) {
        }
    }

	private SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {
		@Override
		public void onFinished(int eventStatus) {
			// Cleared first so that the restart calls below pass the identifying guard in
			// startFingerprintIdentify.
			identifying = false;
			try {
				spassFingerprint.getIdentifiedFingerprintIndex();
			} catch (IllegalStateException e1) {
				Log.e(TAG, e1.getMessage());
			}
			// Status 0 unlocks, and 100 and 8 end quietly. Status 4 restarts at once. Any other
			// status, for example 7, broadcasts flag 0 and retries after 3000 ms.
			if (eventStatus == 0) {
				sendUnlockBroadcast();
			} else if (eventStatus != 100) {
				if (eventStatus == 4) {
					startFingerprintIdentify();
				} else if (eventStatus != 8) {
					// Any other failure: show the fingerprint hint and retry after a delay
					fingerprintHintShown = true;
					Intent fingerprintReloadIntent = new Intent("com.pelrolor.lock.action.ACTION_FINGERPRINT");
					fingerprintReloadIntent.putExtra("FINGERPRINT_FLAG", 0);
					sendBroadcast(fingerprintReloadIntent);
					// Posted on the activity's handler, which onDestroy clears.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
	                        startFingerprintIdentify();
						}
					}, 3000);
				}
			}

		}

		@Override
		public void onReady() {
		}

		@Override
		public void onStarted() {
		}
	};

    private void sendUnlockBroadcast() {
        Intent unlockIntent = new Intent("com.pelrolor.lock.action.ACTION_UNLOCK");
        unlockIntent.putExtra("EXTRA_PKGNAME", "");
        sendBroadcast(unlockIntent);
    }
    // The PIN branch is checked first. If the stored style matches neither branch, or the matching
    // secret is not set, nothing opens. A null intent from the builder is skipped.
    private void launchPasswordScreen() {
        if (LockIntentUtils.isPasswordStyle(passwordStyle) && passwordChecker.isPinSet()) {
            Intent intent = LockIntentUtils.createPasswordSetIntent(this, unlockStyle);
            if (intent != null) {
                intent.putExtra("PASSWORD_SET_TITLE", true);
                startActivity(intent);
            }
        } else if (LockIntentUtils.isPatternStyle(passwordStyle) && passwordChecker.isPatternSet()) {
            Intent intent = LockIntentUtils.createPatternSetIntent(this, unlockStyle);
            if (intent != null) {
                intent.putExtra("PASSWORD_SET_TITLE", true);
                startActivity(intent);
            }
        }
    }
    
	// Dispatches on the intent action; actions that match no branch are ignored.
	class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			if ("com.pelrolor.lock.action.ACTION_GOOGLE".equals(action)) {
				AccountManager accountManager = AccountManager
						.get(DismissActivity.this);
				// Confirms the account's credentials asynchronously. Right after the request it
				// starts a foreground check for the login packages. If the callback reports
				// KEY_BOOLEAN_RESULT as true, it stops that check and opens the password screen.
				// Nothing happens when no account is found, and exceptions from the result are
				// ignored.
				Account account = GoogleLoginReturnTimer.getGoogleAccount(DismissActivity.this);
				AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {
					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						try {
							Bundle bundle = future.getResult();
							if (bundle != null) {
								Boolean flag = bundle
										.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
								if(flag){
									LockScreenManager.getInstance(
											getApplicationContext())
											.stopForegroundCheck();
									launchPasswordScreen();
								}
							}
						} catch (OperationCanceledException
								| AuthenticatorException | IOException e) {
							// ignored
						}
					}
				};
				if (account != null) {
					accountManager.confirmCredentials(account, null,
							DismissActivity.this, callback, null);
					LockScreenManager.getInstance(getApplicationContext())
							.startForegroundCheck(
									GoogleLoginReturnTimer.loginPackages);
				}
			} else if ("com.pelrolor.lock.action.hide.dismissact"
					.equals(action)) {
				if (DismissActivity.this != null) {
					DismissActivity.this.finish();
				}
			}else if("com.pelrolor.lock.action.ACTION_TOOL_SCREEN_BRIGHTNESS".equals(action)){
				// Falls back to 128 when the extra is missing.
				int lightness = intent.getIntExtra("EXTRA_SCREEN_BRIGHTNESS",128);
				setBrightness(lightness);
			} else if ("com.pelrolor.lock.action.lcustome_scrren_on_off".equals(action)) {
				// The extra defaults to true. Screen on restarts fingerprint identification under
				// the usual check and asks the main view to update; screen off cancels any running
				// identify.
				boolean screenStatus = intent.getBooleanExtra("com.pelrolor.lock.action.lcustome_scrren_on_off", true);
                if (screenStatus) {
                    if (hasFingerprintFeature && fingerprintEnabled && !LockIntentUtils.isCustomStyle(unlockStyle)) {
                        startFingerprintIdentify();
                    }
                    context.sendBroadcast(new Intent("com.pelrolor.lock.action.ACTION_UPDATE_MAINVIEW"));
                } else {
                    cancelFingerprintIdentify();
                }
            }
		}
	}

	// Converts a 0–255 level to the 0–1 window brightness, e.g. 128 × (1/255) ≈ 0.502 and 255
	// gives 1.0. Any failure is ignored and the brightness stays as it was.
	private void setBrightness(int value) {
		try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = Float.valueOf(value) * (1f / 255f);
            getWindow().setAttributes(lp);
		} catch (Exception ex) {

		}
	}

	class TouchDismissListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			finish();
			// Returning true consumes the touch, so any touch anywhere on the window closes it.
			return true;
		}
	}
}
