/*
 * Drives the lock screen's password page with real input: PIN taps on the keypad, pattern strokes
 * across the dot grid, the backup and forgotten-password flows, and a drawing check for the
 * own-pictures setting. lockWith writes the unlock style and password into the stores and starts
 * the lock screen through the service and a screen-off broadcast. It lays the window out at 1080 ×
 * 1920 and returns the pager child that is a PasswordLockView. An unlock shows as the LockScreen
 * view leaving the window manager.
 */
package com.pelrolor.lock.ztui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.password.PasswordSettingActivity;
import com.pelrolor.lock.custom.CustomImageActivity;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.utils.AppHelper;
import com.pelrolor.lock.ztui.LockPatternView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordLockViewTest {
    /**
     * Set by lockWith; lockScreen and the tests read it, so lockWith must run first.
     */
    private LockerApplication app;

    /** A lock password of unlockStyle is set, and the screen goes off. */
    private PasswordLockView lockWith(int unlockStyle, int passwordStyle, String password) throws Exception {
        // Resetting first makes the stores and the service below start from this test's values.
        FreshSingletons.reset();
        app = LockerApplication.getInstance();
        // The styles are written before the service starts; in these tests 1 gives the pattern
        // page and 2 the PIN page.
        SharedPrefStore.getInstance(app).setInt("UNLOCK_STYLE", unlockStyle);
        SharedPrefStore.getInstance(app).setInt("UNLOCK_PASSWORD_STYLE", passwordStyle);
        new AppHelper(app).savePasswordData(password);
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        View lock = lockScreen();
        // An exact measure and layout give the pattern view a real size, which draw needs to place
        // touches on the dots.
        lock.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 1080, 1920);
        LockerViewPager pager = (LockerViewPager) lock.findViewById(R.id.pager_locker);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PasswordLockView) {
                return (PasswordLockView) pager.getChildAt(i);
            }
        }
        // Null when no pager child is a password page.
        return null;
    }

    @After
    public void dropSingletons() throws Exception {
        FreshSingletons.reset();
    }

    /**
     * Returns null once the lock screen window has been removed, which is how the tests see an
     * unlock.
     */
    private LockScreen lockScreen() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof LockScreen) {
                return (LockScreen) view;
            }
        }
        return null;
    }

    private static void type(View page, String digits) {
        View keypad = page.findViewById(R.id.digit_locker);
        for (char digit : digits.toCharArray()) {
            // Each key is found by a tag equal to its digit, for example "1" for the 1 key.
            keypad.findViewWithTag(String.valueOf(digit)).performClick();
        }
        // 300 ms of looper time lets the entry be checked and its result posted before the next
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aWrongPinIsRefusedFourTimesWithTheBackupOfferAndTheRightPinUnlocks() throws Exception {
        PasswordLockView page = lockWith(2, 2, "1357");
        assertTrue(page instanceof LockNumberCellLayout);

        // Four wrong entries in a row; after them the screen stays locked and the
        // security-question layout is visible.
        for (int i = 0; i < 4; i++) {
            type(page, "2468");
        }
        assertNotNull(lockScreen());
        assertEquals(View.VISIBLE, page.findViewById(R.id.password_question_layout).getVisibility());

        // The right PIN still works after the refusals and removes the lock screen.
        type(page, "1357");
        assertNull(lockScreen());
    }

    @Test
    public void cancellingTheBackupPasswordBringsTheForgotPasswordChoicesBack() throws Exception {
        PasswordLockView page = lockWith(2, 2, "1357");
        for (int i = 0; i < 4; i++) {
            type(page, "2468");
        }
        // Opening the backup password and then cancelling it must return to the question layout.
        page.findViewById(R.id.backup_password_button).performClick();
        page.findViewById(R.id.cancel_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.password_question_layout).getVisibility());
    }

    /** Draws the pattern through the dots (row * 3 + column + 1), as a finger would. */
    public static void draw(LockPatternView view, int... dots) {
        // The grid is taken as a centred square of 3 × 3 cells; on a 300 × 400 view, cell is 100,
        // left is 0 and top is 50.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2;
        float top = (view.getHeight() - cell * 3) / 2;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dots are numbered from 1, row by row: dot 6 gives column (5 % 3) = 2 and row 5 / 3 =
            // 1, so x = left + 2.5 cells and y = top + 1.5 cells.
            float x = left + cell * ((dots[i] - 1) % 3 + 0.5f);
            float y = top + cell * ((dots[i] - 1) / 3 + 0.5f);
            // All events share one down time; the first is the down and each later move comes 20
            // ms after the one before.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                // The up follows the last move by 10 ms at the same point, ending the stroke.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // 600 ms of looper time covers what the view posts after a stroke before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void aWrongPatternIsRefusedAndTheRightPatternUnlocks() throws Exception {
        // Pattern style with password "1478": down the left column, then the middle dot of the
        // bottom row.
        PasswordLockView page = lockWith(1, 1, "1478");
        assertTrue(page instanceof LockPatternCellLayout);
        LockPatternView pattern = (LockPatternView) page.findViewById(R.id.lock_pattern);

        // The top row and then the right middle dot is a wrong pattern and leaves the lock screen
        // up.
        draw(pattern, 1, 2, 3, 6);
        assertNotNull(lockScreen());

        draw(pattern, 1, 4, 7, 8);
        assertNull(lockScreen());
    }

    /** The own pictures' switch "Show the drawn line", turned off, hides the line on the lock screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownPatternPicturesDrawNoLineWhenItsSwitchIsOff() throws Exception {
        FreshSingletons.reset();
        // The own-pictures screen is built and its choice saved before the lock screen exists, so
        // the pattern view is made after the setting is stored.
        CustomImageActivity screen = Robolectric.buildActivity(CustomImageActivity.class).setup().get();
        ((CompoundButton) screen.findViewById(R.id.show_crop)).setChecked(false);
        screen.findViewById(R.id.button_ok).performClick();
        // lockWith resets the singletons again, so the setting saved by the OK button has to
        // outlast that reset.
        LockPatternView pattern = (LockPatternView) lockWith(1, 1, "1478").findViewById(R.id.lock_pattern);

        // The finger is down on the top left dot and has moved across the top row.
        float cell = Math.min(pattern.getWidth(), pattern.getHeight()) / 3f;
        // x, y is the centre of dot 1, and the move goes two cells right, to the centre of dot 3.
        float x = (pattern.getWidth() - cell * 3) / 2 + cell / 2;
        float y = (pattern.getHeight() - cell * 3) / 2 + cell / 2;
        pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pattern.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + 2 * cell, y, 0));
        // With NATIVE graphics mode, draw paints real pixels into this bitmap.
        Bitmap seen = Bitmap.createBitmap(pattern.getWidth(), pattern.getHeight(), Bitmap.Config.ARGB_8888);
        pattern.draw(new Canvas(seen));
        // Half a cell right of dot 1 lies on the path toward dot 3; alpha 0 there means no line
        // was drawn.
        assertEquals(0, Color.alpha(seen.getPixel((int) (x + cell / 2), (int) y)));
    }

    @Test
    public void forgotPasswordWithTheRightAnswerUnlocksAndAsksForANewPin() throws Exception {
        // setQuestion stores "Rex", which is the answer that unlocks further down.
        new PreferenceStore(LockerApplication.getInstance()).setQuestion("Rex");
        PasswordLockView page = lockWith(2, 2, "1357");
        for (int i = 0; i < 4; i++) {
            // Four wrong PINs bring up the forgotten-password choices.
            type(page, "0000");
        }
        page.findViewById(R.id.security_forget_button).performClick();
        EditText answer = (EditText) page.findViewById(R.id.password_security_entry);

        answer.setText("Max");
        page.findViewById(R.id.security_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong answer shows the answer_wrong text and keeps the lock screen.
        assertEquals(app.getString(R.string.answer_wrong),
                ((TextView) page.findViewById(R.id.password_security_notice)).getText().toString());
        assertNotNull(lockScreen());

        answer.setText("Rex");
        page.findViewById(R.id.security_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lockScreen());
        // Other activities may have been started first, so started intents are skipped until the
        // password-setting one.
        Intent reset = shadowOf(app).getNextStartedActivity();
        while (!PasswordSettingActivity.class.getName().equals(reset.getComponent().getClassName())) {
            reset = shadowOf(app).getNextStartedActivity();
        }
        // The started intent is passed to the built activity so it gets the same extras.
        PasswordSettingActivity screen = Robolectric.buildActivity(PasswordSettingActivity.class, reset).setup().get();
        // The new PIN is typed twice; afterwards AppHelper must match it as the saved password.
        type(screen.getWindow().getDecorView(), "2580");
        type(screen.getWindow().getDecorView(), "2580");
        assertTrue(new AppHelper(app).matches("2580"));
    }
}
