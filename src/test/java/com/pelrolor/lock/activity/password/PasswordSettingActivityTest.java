/*
 * Sets a backup password and an unlock delay through PasswordSettingActivity's settings list, then
 * checks that the lock screen follows them. editTextIn finds the input field of the backup dialog
 * by searching its views. After the settings are made, the test starts LockScreenService and
 * broadcasts screen-off. It then takes the LockScreen from the views the shadow window manager
 * holds and climbs from lock_layout to its PasswordLockView to check that it is not visible.
 */
package com.pelrolor.lock.activity.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.utils.AppHelper;
import com.pelrolor.lock.ztui.lockscreen.LockScreen;
import com.pelrolor.lock.ztui.lockscreen.PasswordLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PasswordSettingActivityTest {

    /**
     * The search is depth-first in child order and returns the first EditText found. A view that
     * is neither an EditText nor a ViewGroup skips the loop and yields null, as does a group with
     * no EditText inside it.
     */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theBackupPasswordAndTheDelaySetHereAreWhatTheLockScreenGoesBy() throws Exception {
        FreshSingletons.reset();
        LockerApplication app = LockerApplication.getInstance();
        // A PIN lock with password 1357 is stored before the settings screen opens.
        SharedPrefStore.getInstance(app).setInt("UNLOCK_STYLE", 2);
        SharedPrefStore.getInstance(app).setInt("UNLOCK_PASSWORD_STYLE", 2);
        new AppHelper(app).savePasswordData("1357");
        PasswordSettingActivity settings = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.settings_list);

        // List position 0 opens the backup-password dialog; position 2 opens the delay chooser.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Dialog backup = ShadowDialog.getLatestDialog();
        editTextIn(backup.getWindow().getDecorView()).setText("sesame");
        ((AlertDialog) backup).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        ListView delays = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Draining the looper lets the dialog's list create its rows before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // The option at position 1 is expected to be stored as 30000 ms.
        delays.performItemClick(delays.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new AppHelper(app).verifyPassword("sesame"));
        assertEquals(30000L, new SettingsStore(app).getLong("DELAY_PASSWORD_TIME ", 0L));
        // Within the delay after the screen went off, the lock screen asks for no password.
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        LockScreen lock = null;
        // If several LockScreen views are attached, the last one in the list is the one kept.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof LockScreen) {
                lock = (LockScreen) view;
            }
        }
        View page = lock.findViewById(R.id.lock_layout);
        // lock_layout lies inside the PasswordLockView, so walking up the parents reaches it.
        while (!(page instanceof PasswordLockView)) {
            page = (View) page.getParent();
        }
        assertNotEquals(View.VISIBLE, page.getVisibility());
        // Cleared again because the service started here and the singletons outlive this test.
        FreshSingletons.reset();
    }
}
