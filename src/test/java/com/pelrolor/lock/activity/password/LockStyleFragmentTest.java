/*
 * Walks the lock-style tab of MainActivity through setting a PIN, setting a pattern and turning
 * the password off. The tab is a ListView whose rows each hold a default_grid. tapStyle taps a
 * cell and returns the set-up activity the tab started for a result. The test builds that activity
 * itself, drives it with type or pattern draws, and hands its result back through returnToTheTab.
 * The stored style is checked only after that result and, the first time, after the security
 * question dialog is saved. FreshSingletons.reset keeps passwords from an earlier test out.
 */
package com.pelrolor.lock.activity.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.MainActivity;
import com.pelrolor.lock.activity.password.pattern.LockPatternActivity;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.AppHelper;
import com.pelrolor.lock.ztui.LockPatternView;
import com.pelrolor.lock.ztui.lockscreen.PasswordLockViewTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockStyleFragmentTest {
    private Context app;
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void openTheLockStyleTab() throws Exception {
        FreshSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Draining the looper here lets the tab build its list rows before tapStyle reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the style cell at position of the tab's row (1 patterns, 2 numbers and pictures). */
    private ShadowActivity.IntentForResult tapStyle(int row, int position) {
        ListView rows = (ListView) main.findViewById(R.id.lv_style_password);
        GridView grid = (GridView) rows.getChildAt(row).findViewById(R.id.default_grid);
        grid.getChildAt(position).performClick();
        // This returns the tab's most recent start-for-result; it is null if the tap started
        // nothing.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Types digits on a keypad, the way the user taps its keys. */
    static void type(View keypadHolder, String digits) {
        View keypad = keypadHolder.findViewById(R.id.digit_locker);
        for (char digit : digits.toCharArray()) {
            // Keys are found by a tag equal to the digit as a string, so typing "1234" clicks the
            // keys tagged "1", "2", "3" and "4" in that order.
            keypad.findViewWithTag(String.valueOf(digit)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The set-up came back to the tab: the first time, the security question is asked before storing. */
    private void returnToTheTab(ShadowActivity.IntentForResult setup, Activity screen, String answer) {
        // The result intent the set-up screen set for itself is delivered to main's
        // onActivityResult.
        shadowOf(main).receiveResult(setup.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is taken to be the security question that the result opened.
        Dialog question = ShadowDialog.getLatestDialog();
        ((EditText) question.findViewById(R.id.ed_q)).setText(answer);
        question.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPinChosenInTheTabIsTypedTwiceThenTheSecurityQuestionIsAnsweredAndBothAreStored() {
        ShadowActivity.IntentForResult setup = tapStyle(2, 0);
        PasswordSettingActivity screen = Robolectric.buildActivity(PasswordSettingActivity.class, setup.intent).setup().get();
        // The screen is given a caller, as startActivityForResult would give it.
        shadowOf(screen).setCallingActivity(main.getComponentName());
        type(screen.getWindow().getDecorView(), "1234");
        // The second entry repeats the first, and with matching entries the screen finishes.
        type(screen.getWindow().getDecorView(), "1234");
        assertTrue(screen.isFinishing());

        returnToTheTab(setup, screen, "Rex");

        SharedPrefStore store = SharedPrefStore.getInstance(app);
        assertEquals(2, store.getInt("UNLOCK_STYLE"));
        assertEquals(2, store.getInt("UNLOCK_PASSWORD_STYLE"));
        // The stored PIN is checked through AppHelper.matches rather than read raw.
        assertTrue(new AppHelper(app).matches("1234"));
        assertEquals("Rex", new PreferenceStore(app).getSecurityAnswer());
    }

    @Test
    public void aPatternChosenInTheTabGoesThroughTheLookChooserAndIsStored() {
        ShadowActivity.IntentForResult setup = tapStyle(1, 0);
        LockPatternActivity chooser = Robolectric.buildActivity(LockPatternActivity.class, setup.intent).setup().get();
        // Apply in the look chooser starts the drawing screen for a result. That result goes to
        // the chooser, not to the tab.
        chooser.findViewById(R.id.float_button_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult draw = shadowOf(chooser).getNextStartedActivityForResult();
        PasswordSettingActivity screen = Robolectric.buildActivity(PasswordSettingActivity.class, draw.intent).setup().get();
        shadowOf(screen).setCallingActivity(chooser.getComponentName());
        LockPatternView pattern = (LockPatternView) screen.findViewById(R.id.lock_pattern);
        // Dots 1, 2, 3 and 5 are drawn twice. The assertion below expects them stored as the
        // password "1235".
        PasswordLockViewTest.draw(pattern, 1, 2, 3, 5);
        PasswordLockViewTest.draw(pattern, 1, 2, 3, 5);
        shadowOf(chooser).receiveResult(draw.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Here the chooser, not the drawing screen, supplies the result intent that reaches the
        // tab.
        returnToTheTab(setup, chooser, "Rex");

        SharedPrefStore store = SharedPrefStore.getInstance(app);
        assertEquals(1, store.getInt("UNLOCK_STYLE"));
        assertEquals(1, store.getInt("UNLOCK_PASSWORD_STYLE"));
        assertTrue(new AppHelper(app).matches("1235"));
    }

    @Test
    public void turningThePasswordOffFromTheTabTakesTheRightPinFirst() {
        SharedPrefStore store = SharedPrefStore.getInstance(app);
        store.setInt("UNLOCK_STYLE", 2);
        store.setInt("UNLOCK_PASSWORD_STYLE", 2);
        new AppHelper(app).savePasswordData("1357");
        // Pausing and resuming lets the tab pick up the PIN style written after it was set up.
        controller.pause().resume();

        // Cell 0 of row 3 opens a confirm dialog. Its positive button starts the verification
        // screen.
        tapStyle(3, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult verify = shadowOf(main).getNextStartedActivityForResult();
        PasswordSettingActivity screen = Robolectric.buildActivity(PasswordSettingActivity.class, verify.intent).setup().get();
        // A wrong PIN leaves the screen open with password_wrong in its title. Only the right PIN
        // produces the result handed back below.
        type(screen.getWindow().getDecorView(), "2468");
        assertEquals(app.getString(R.string.password_wrong),
                ((TextView) screen.findViewById(R.id.password_title)).getText().toString());
        type(screen.getWindow().getDecorView(), "1357");
        shadowOf(main).receiveResult(verify.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // After a verified result both style keys drop to 0.
        assertEquals(0, store.getInt("UNLOCK_STYLE"));
        assertEquals(0, store.getInt("UNLOCK_PASSWORD_STYLE"));
    }
}
