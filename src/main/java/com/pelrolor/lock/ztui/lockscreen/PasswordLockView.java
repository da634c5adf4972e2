/*
 * Backup unlock panel for the lock screen: the user unlocks with a backup password (or, when
 * enabled, a time-based one) or by answering a stored security question, with a Google account
 * broadcast as the fallback when no answer is set. Clicks and editor actions route into
 * checkPassword or checkSecurityAnswer. On a match these call unlock, then openPasswordSetup to
 * offer re-setting a pattern or password when the checker asks for it. The main panel, the
 * question or style layout, and the password and security layouts swap visibility, and resetViews
 * restores the starting state. initViews must run, through onFinishInflate, before any handler
 * touches the views.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.utils.AppHelper;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.relock.GoogleLoginReturnTimer;

public class PasswordLockView extends ShakeLayout implements TextWatcher, OnClickListener, OnEditorActionListener {
	protected void notifyLockHidden() {
		LockScreenManager.getInstance(getContext()).showMessagePanel();
	}
	
	private View rootView;
	LinearLayout passwordLayout;
	EditText passwordEntry;
	TextView passwordNotice;
	LinearLayout questionLayout;
	TextView questionText;
	LinearLayout styleLayout;
	LinearLayout securityLayout;
	EditText securityEntry;
	TextView securityNotice;
	TextView googleText;
	TextView forgetButton;
	TextView enterPasscode;

	int attemptCount;

	/**
	 * Chooses how unlock reports success: true sends a package-scoped broadcast, false hands off
	 * to the app lock service and finishes the host Activity.
	 */
	boolean showForgetPassword;
	boolean lockEnabled;
	boolean passcodeTimeEnabled = true;
	/**
	 * Read from the TIME_BACKUP preference in the constructor; gates the time-based password in
	 * checkPassword.
	 */
	private boolean backupTimeEnabled = false;
	/**
	 * Passed along on unlock, as EXTRA_PKGNAME in the broadcast or APPLOCK_VERIFY_PACKAGE to the
	 * service; empty until setMsgPkgname is called.
	 */
	private String msgPackageName = "";
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, normally the UI thread, so
	 * the delayed text restore runs there.
	 */
	Handler handler = new Handler();
	AppHelper passwordChecker = new AppHelper(context);
	int passwordDigitCount = styleConfig
			.getInt("UNLOCK_PASSWORD_DIGIT");

	public PasswordLockView(Context context) {
		this(context, null);
	}

	public PasswordLockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Preference flags are read once here, so changes made while this view exists are not picked
	 * up until it is recreated.
	 */
	public PasswordLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		passcodeTimeEnabled = preferences.getBoolean("TIME_PASSCODE",
				false);
		backupTimeEnabled = preferences.getBoolean("TIME_BACKUP",
				false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	public void setMsgPkgname(String pkgname) {
		msgPackageName = pkgname;
	}

	/**
	 * When showForgetPassword is false and the context is not an Activity, neither branch runs and
	 * the call does nothing.
	 */
	void unlock() {
		if (showForgetPassword) {
			Intent intent = new Intent("com.pelrolor.lock.action.ACTION_UNLOCK");
			// setPackage limits delivery of the broadcast to receivers in this app's own package.
			intent.setPackage(context.getPackageName());
			intent.putExtra("EXTRA_PKGNAME", msgPackageName);
			context.sendBroadcast(intent);
		} else if (context instanceof Activity) {
			Intent intent = new Intent().setClassName(context, "com.pelrolor.lock.service.ApplockService");
			intent.putExtra("APPLOCK_VERIFY_PACKAGE", msgPackageName);
			context.startService(intent);
			((Activity) context).finish();
		}
	}

	void initViews() {
		rootView = (View) findViewById(R.id.lock_layout);
		enterPasscode = (TextView) findViewById(R.id.enter_passcode);
		// The AUTO_START_DIY flag decides which of the two layouts is looked up and the other
		// field stays null, so every later use checks the same flag before touching one of them.
		if (unitPrefs
				.getBoolean("AUTO_START_DIY",
						false)) {
			styleLayout = (LinearLayout) findViewById(R.id.password_style_layout);
		} else {
			questionLayout = (LinearLayout) findViewById(R.id.password_question_layout);
		}
		securityLayout = (LinearLayout) findViewById(R.id.password_security_layout);
		securityNotice = (TextView) findViewById(R.id.password_security_notice);
		securityEntry = (EditText) findViewById(R.id.password_security_entry);
		securityEntry.setOnEditorActionListener(this);
		securityEntry.addTextChangedListener(this);

		questionText = (TextView) findViewById(R.id.question_text);
		String[] questions = getResources().getStringArray(
				R.array.confirm_questions);
		int questionId = unitPrefs
				.getQuestionIndex();
		// The stored index is 1-based and 0 is treated as the first question; for example, index 3
		// shows questions[2].
		if (questionId == 0)
			questionId = 1;
		questionText.setText(questions[questionId - 1]);

		passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
		passwordEntry = (EditText) findViewById(R.id.password_entry);
		passwordEntry.setOnEditorActionListener(this);
		passwordEntry.addTextChangedListener(this);
		passwordNotice = (TextView) findViewById(R.id.password_notice);
		googleText = (TextView) findViewById(R.id.google_text);
		forgetButton = (TextView) findViewById(R.id.security_forget_button);

		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.positive_button).setOnClickListener(this);
		findViewById(R.id.backup_password_button).setOnClickListener(this);

		// The forget entry appears only when a security answer is stored; the same AUTO_START_DIY
		// flag picks which button is shown.
		if (!TextUtils.isEmpty(unitPrefs.getSecurityAnswer())) {
			if (unitPrefs
					.getBoolean("AUTO_START_DIY", false)) {
				findViewById(R.id.security_question_button).setVisibility(
						View.VISIBLE);
				findViewById(R.id.security_question_button)
						.setOnClickListener(this);
			} else {
				forgetButton.setVisibility(View.VISIBLE);
				forgetButton.setOnClickListener(this);
			}
		}

		// A linked Google account shows both forget buttons and the Google text regardless of the
		// branch above, so they can reach the account fallback in showSecurityQuestion.
		if (GoogleLoginReturnTimer.getGoogleAccount(context) != null) {
			googleText.setVisibility(View.VISIBLE);
			forgetButton.setVisibility(View.VISIBLE);
			findViewById(R.id.security_question_button).setVisibility(
					View.VISIBLE);
			googleText.setOnClickListener(this);
			forgetButton.setOnClickListener(this);
			findViewById(R.id.security_question_button).setOnClickListener(
					this);
		}

		findViewById(R.id.security_ok_button).setOnClickListener(this);
		findViewById(R.id.security_cancel_button).setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit in either entry restores both prompts, clearing an earlier wrong-password or
		// wrong-answer message.
		passwordNotice.setText(R.string.enter_backup_password);
		securityNotice.setText(R.string.enter_answer);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Stops ancestors from intercepting this gesture, so a scrolling parent cannot take taps
		// and drags meant for the fields and buttons.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// IME_NULL arrives for a hardware Enter key, while Done and Next come from the soft
		// keyboard; the event is consumed only for these three actions.
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE  ||  actionId == EditorInfo.IME_ACTION_NEXT) {
			if (v == securityEntry) {
				checkSecurityAnswer();
			} else {
				checkPassword();
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Empty input is ignored without showing any error text.
	 */
	private void checkPassword() {
		String password = passwordEntry.getText().toString();
		if (!TextUtils.isEmpty(password)) {
			// the time-based backup password is only accepted when enabled
			if (passwordChecker.verifyPassword(password)
					|| (backupTimeEnabled && ImageUtils.matchesTimePassword(context, password))) {
				unlock();
				openPasswordSetup();
			} else {
				passwordNotice.setText(R.string.lockbackup_password_wrong);
			}
		}
	}

	/**
	 * The pattern style is checked first, so at most one setup screen opens, and only when the
	 * checker reports a reset is needed; a null intent opens nothing. FLAG_ACTIVITY_NEW_TASK is
	 * needed because the context may not be an Activity.
	 */
	private void openPasswordSetup() {
		if (LockIntentUtils.isPatternStyle(passwordStyle)
				&& passwordChecker.needsPatternReset()) {
			Intent intent = LockIntentUtils.createPatternSetIntent(context, unlockStyle);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PASSWORD_SET_TITLE", true);
				context.startActivity(intent);
			}
		} else if (LockIntentUtils.isPasswordStyle(passwordStyle)
				&& passwordChecker.needsPasswordReset()) {
			Intent intent = LockIntentUtils.createPasswordSetIntent(context, unlockStyle);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PASSWORD_SET_TITLE", true);
				context.startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The forget and security question buttons both lead to showSecurityQuestion, and both
		// cancel buttons lead to resetViews.
		switch (v.getId()) {
		case R.id.backup_password_button:
			// Hides the main lock layout and the question or style layout, then reveals the backup
			// password entry.
			setViewVisibility(View.INVISIBLE);
			if (unitPrefs
					.getBoolean("AUTO_START_DIY", false)) {
				styleLayout.setVisibility(View.INVISIBLE);
			} else {
				questionLayout.setVisibility(View.INVISIBLE);
			}
			passwordLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.security_forget_button:
			showSecurityQuestion();
			break;
		case R.id.positive_button:
			checkPassword();
			break;
		case R.id.cancel_button:
			resetViews();
			break;
		case R.id.google_text:
			// Without a network the Google text briefly shows the network-unavailable message,
			// then reverts to its google_login label.
			if (AppUtils.isNetworkAvailable(context)) {
				Intent intent = new Intent("com.pelrolor.lock.action.ACTION_GOOGLE");
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			} else {
				showTemporaryMessage(googleText, R.string.google_login);
			}
			break;
		case R.id.security_question_button:
			showSecurityQuestion();
			break;
		case R.id.security_cancel_button:
			resetViews();
			break;
		case R.id.security_ok_button:
			checkSecurityAnswer();
			break;
		}
	}

	/**
	 * Returns to the starting state: main and question or style layouts visible, both entries
	 * empty, both input layouts hidden, counter zeroed and the soft keyboard closed. Clearing the
	 * fields also fires afterTextChanged, which resets both notices.
	 */
	private void resetViews() {
		setViewVisibility(View.VISIBLE);
		if (unitPrefs.getBoolean("AUTO_START_DIY", false)) {
			styleLayout.setVisibility(View.VISIBLE);
		} else {
			questionLayout.setVisibility(View.VISIBLE);
		}
		securityEntry.setText("");
		passwordEntry.setText("");
		passwordLayout.setVisibility(View.INVISIBLE);
		securityLayout.setVisibility(View.INVISIBLE);
		attemptCount = 0;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordEntry.getWindowToken(), 0);
	}

	/**
	 * Three outcomes in order: a stored answer opens the security question layout; otherwise an
	 * available network sends the Google broadcast; otherwise the forget button briefly shows the
	 * network message.
	 */
	private void showSecurityQuestion() {
		if (!TextUtils.isEmpty(unitPrefs.getSecurityAnswer())) {
			setViewVisibility(View.INVISIBLE);
			if (unitPrefs
					.getBoolean("AUTO_START_DIY", false)) {
				styleLayout.setVisibility(View.INVISIBLE);
			} else {
				questionLayout.setVisibility(View.INVISIBLE);
			}
			securityLayout.setVisibility(View.VISIBLE);
		} else if (AppUtils.isNetworkAvailable(context)) {
			Intent intent = new Intent("com.pelrolor.lock.action.ACTION_GOOGLE");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		} else {
			showTemporaryMessage(forgetButton, R.string.security_question);
		}
	}

	/**
	 * The original text is taken as a resource id and restored after 3000 ms; repeated calls
	 * inside that window each schedule their own restore.
	 */
	private void showTemporaryMessage(final TextView textView,
			final int originId) {
		textView.setText(R.string.network_unavailable);
		shake(textView);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				textView.setText(originId);
			}
		}, 3000);
	}

	/**
	 * The answer must match the stored one exactly under String.equals, including case, so a
	 * stored "Paris" rejects "paris"; empty input is ignored.
	 */
	private void checkSecurityAnswer() {
		String answer = securityEntry.getText().toString();
		if (!TextUtils.isEmpty(answer)) {
			if (unitPrefs.getSecurityAnswer().equals(
					answer)) {
				unlock();
				openPasswordSetup();
			} else {
				securityNotice.setText(R.string.answer_wrong);
			}
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Padding is applied to the inner lock layout instead of this view; calls arriving before
		// initViews has set rootView are dropped.
		if (rootView != null) {
			rootView.setPadding(left, top, right, bottom);
		}
	}

	public void setEnterViewVisibility(int visibility) {
		if (enterPasscode != null)
			enterPasscode.setVisibility(visibility);
	}

	public void setViewVisibility(int visibility) {
		if (rootView != null)
			rootView.setVisibility(visibility);
	}

	/**
	 * Read by unlock to choose between the broadcast and the service-and-finish path.
	 */
	public void setShowForgetPassword(boolean show) {
		showForgetPassword = show;
	}
}
