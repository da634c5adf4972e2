/*
 * Runs a passcode lock with a picture keypad: one NumberKeyView indicator per passcode digit, and
 * keypad and prompt styling read from stored preferences for the current unlock style.
 * LockPictureView callbacks build the password string. onInput appends keys and treats "Cancel" as
 * delete, and onInputFinished checks a full-length entry against the stored passcode or, when
 * enabled, the time-based one. A match unlocks; a miss clears the entry after 250 ms, shakes the
 * indicators and counts the attempt. A finished "Cancel" on an already empty entry hides the lock.
 */
package com.pelrolor.lock.ztui.lockscreen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.ztui.LockPictureView;
import com.pelrolor.lock.ztui.NumberKeyView;

public class LockDLCPictureCellLayout extends PasswordLockView {
    private LinearLayout digitLinear;
    private String password = "";
    /**
     * True when the last Cancel arrived with nothing entered; the next finished "Cancel" then
     * hides the lock.
     */
    private boolean emptyCancelled = false;
    private LockPictureView pictureView;
    /**
     * Preference key pair chosen per unlock style in applyStyle and reused by applyScale.
     */
    private String fontColorKey = "";
    private String pictureScaleKey = "";

    public LockDLCPictureCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkPassword();
    }

    /**
     * Set up the passcode digit views and the picture keypad.
     */
    private void checkPassword() {
        digitLinear = (LinearLayout) findViewById(R.id.digit_linear);

        // Indicators are added in order, so child i stands for the i-th entered digit in
        // updateDigitViews.
        for (int i = 0; i < passwordDigitCount; i++) {
            NumberKeyView digit = new NumberKeyView(context);
            digitLinear.addView(digit, i);
        }

        pictureView = (LockPictureView) findViewById(R.id.digit_locker);
        pictureView.setPasswordDigit(passwordDigitCount);

        applyStyle(unlockStyle);
    }

    private void applyStyle(int style) {
        // Styles 3, 5 and 8 each select their own color and scale keys. The prompt color defaults
        // to white, the keypad color to -1, and the keypad text scale base is 0.8.
        switch (style) {
            case 3:
                fontColorKey = "PICTURE_FONT_COLOR";
                pictureScaleKey = "PICTURE_PICTURE_SCALE";
                break;
            case 5:
                fontColorKey = "LPICTURE_FONT_COLOR";
                pictureScaleKey = "LPICTURE_PICTURE_SCALE";
                break;
            case 8:
                fontColorKey = "CIRCLE_FONT_COLOR";
                pictureScaleKey = "CIRCLE_PICTURE_SCALE";
                break;
        }

        enterPasscode.setTextColor(preferences.getInt(fontColorKey, context.getResources().getColor(android.R.color.white)));

        pictureView.setStyle(style, 0.8f, preferences.getFloat(pictureScaleKey, 1f),
                preferences.getInt(fontColorKey, -1), true);
        pictureView.setOnPictureListener(new LockPictureView.OnPictureListener() {
            @Override
            public void onInput(String str) {
                // Empty input changes nothing but still refreshes the indicators.
                if (!TextUtils.isEmpty(str)) {
                    if ("Cancel".equals(str)) {
                        // lockEnabled is false after a delete, so updateDigitViews plays no pulse;
                        // a new digit sets it back to true.
                        lockEnabled = false;
                        if (password.length() > 0) {
                            emptyCancelled = false;
                            password = password.substring(0, password.length() - 1);
                        } else {
                            emptyCancelled = true;
                            password = "";
                        }
                    } else {
                        lockEnabled = true;
                        password += str;
                    }
                }

                updateDigitViews(password.length());
            }

            @Override
            public void onInputFinished(String str) {
                if (emptyCancelled && !TextUtils.isEmpty(str) && "Cancel".equals(str)) {
                    notifyLockHidden();
                } else {
                    // Only an entry of exactly passwordDigitCount characters is checked; with 4
                    // digits, "1234" is tested and a fifth character clears the entry.
                    if (password.length() == passwordDigitCount) {
                        if (passwordChecker.matches(password) ||
                                (passcodeTimeEnabled && ImageUtils.matchesTimePassword(context, password))) {
                            unlock();
                        } else {
                            // After 250 ms the entry is cleared and the failure counted. From the
                            // fourth failure on, and only if showForgetPassword is set, the
                            // AUTO_START_DIY preference decides whether styleLayout or
                            // questionLayout appears.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    password = "";
                                    updateDigitViews(password.length());
                                    shake(digitLinear);
                                    attemptCount++;
                                    if (showForgetPassword) {
                                        if (attemptCount >= 4 && new PreferenceStore(context).getBoolean("AUTO_START_DIY", false)) {
                                            styleLayout.setVisibility(View.VISIBLE);
                                        } else if (attemptCount >= 4 && !new PreferenceStore(context).getBoolean("AUTO_START_DIY", false)) {
                                            questionLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }, 250L);
                        }
                    } else if (password.length() > passwordDigitCount) {
                        password = "";
                        updateDigitViews(0);
                    }
                }
            }
        });
    }

    /**
     * Update passcode layout when user enters / deletes digits.
     *
     * @param enteredDigits number of entered digits.
     */
    private void updateDigitViews(int enteredDigits) {
        // Example with 4 digits and 2 entered: indicators 0 and 1 are filled, index 1 pulses when
        // lockEnabled is true, and 2 and 3 are cleared.
        for (int i = 0; i < passwordDigitCount; i++) {
            NumberKeyView vNode = (NumberKeyView) digitLinear.getChildAt(i);
            if (i < enteredDigits) {
                vNode.setmHasPut(true);
                if (i == enteredDigits - 1 && lockEnabled) {
                    vNode.startPulseAnimation();
                }
            } else {
                vNode.setmHasPut(false);
            }
        }
    }

    /**
     * Re-applies the keypad style with the text scale multiplied into the 0.8 base and the picture
     * scale multiplied into the stored one; for example, 1.25 gives a text scale of 1.0.
     */
    public void applyScale(float textScale, float pictureScale) {
        if (pictureView != null) {
            pictureView.setStyle(unlockStyle, textScale * .8f, (preferences.getFloat(pictureScaleKey, 1f) * pictureScale),
                    preferences.getInt(fontColorKey, -1), true);
        }
    }
}
