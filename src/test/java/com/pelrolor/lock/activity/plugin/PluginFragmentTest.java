/*
 * Exercises the plugin tab hosted in MainActivity: its switch rows, the unlock-mode dialog, the
 * rows that start other screens, and the app-lock entry that first asks for a pattern. openTab
 * adds a fresh PluginFragment and commits it at once so its view is ready. The tests then click
 * rows and read PreferenceStore, SharedPrefStore or the activity's queue of started intents.
 * assertOpens takes one intent from that queue per tap, and the screen-starting rows are checked
 * one at a time after the clicks that only change settings.
 */
package com.pelrolor.lock.activity.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.MainActivity;
import com.pelrolor.lock.activity.applock.ApplockProtectActivity;
import com.pelrolor.lock.activity.password.PasswordSettingActivity;
import com.pelrolor.lock.activity.plugin.music.MusicTabActivity;
import com.pelrolor.lock.activity.plugin.timer.TimerActivity;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.AppHelper;
import com.pelrolor.lock.ztui.LockPatternView;
import com.pelrolor.lock.ztui.lockscreen.PasswordLockViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginFragmentTest {

    @Test
    public void theTabsSwitchesAndSlideModeAreStoredAndItsRowsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openTab(main);
        tab.findViewById(R.id.ll_plug_wallpaper_blur).performClick();
        tab.findViewById(R.id.ll_plug_shock).performClick();
        tab.findViewById(R.id.ll_plug_battery).performClick();
        tab.findViewById(R.id.ll_plug_wallpaper_update).performClick();

        // Each getBoolean default is the opposite of the expected value, so a pass shows the tap
        // wrote the setting rather than the key being absent.
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertEquals(false, prefs.getBoolean("VISUAL_BLUR", true));
        assertEquals(true, prefs.getBoolean("VIBRATE_FEEDBACK", false));
        assertEquals(false, prefs.getBoolean("BATTERY_NOTIFY", true));
        assertEquals(false, prefs.getBoolean("WALLPAPER_NOTIFY", true));

        tab.findViewById(R.id.ll_plug_slide_mode).performClick();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = modes.getListView();
        // Position 1 is the second mode in the list; choosing it and pressing the positive button
        // should store 1 as UNLOCK_MODE.
        shadowOf(rows).performItemClick(1);
        modes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs work the dialog posted to the main thread, including the summary text update
        // checked below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SharedPrefStore.getInstance(RuntimeEnvironment.getApplication()).getInt("UNLOCK_MODE"));
        assertEquals(main.getString(R.string.slide_up_to_unlock),
                ((TextView) tab.findViewById(R.id.tv_plug_slide_mode)).getText().toString());

        assertOpens(main, tab, R.id.img_timer, TimerActivity.class);
        assertOpens(main, tab, R.id.ll_plug_music, MusicTabActivity.class);
        assertOpens(main, tab, R.id.ll_plug_tool, LockPluginToolsActivity.class);
        assertOpens(main, tab, R.id.ll_plug_time_or_date, LockPluginActivity.class);
    }

    @Test
    public void withAPatternPasswordAppLockAsksForThePatternThenOpens() {
        Context app = RuntimeEnvironment.getApplication();
        // Unlock style 1 with password style 1, plus the saved digits "1235", sets up the pattern
        // password the app-lock row should ask for.
        SharedPrefStore.getInstance(app).setInt("UNLOCK_STYLE", 1);
        SharedPrefStore.getInstance(app).setInt("UNLOCK_PASSWORD_STYLE", 1);
        new AppHelper(app).savePasswordData("1235");
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Usage-stats access was granted to the app's own uid before the activity is built, so the
        // tap is tested with that access already allowed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab(main).findViewById(R.id.img_applock).performClick();

        Intent verify = shadowOf(main).getNextStartedActivity();
        // The 0 default makes a missing VERIFY_TYPE extra fail; the started intent must carry 2.
        assertEquals(2, verify.getIntExtra("VERIFY_TYPE", 0));
        PasswordSettingActivity screen = Robolectric.buildActivity(PasswordSettingActivity.class, verify).setup().get();
        // Cells 1, 2, 3 and 5 drawn in that order match the saved "1235", and a correct pattern
        // must lead on to the app-lock screen.
        PasswordLockViewTest.draw((LockPatternView) screen.findViewById(R.id.lock_pattern), 1, 2, 3, 5);
        assertEquals(ApplockProtectActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static View openTab(MainActivity main) {
        // The fragment is added over android.R.id.content with commitNow, so getView returns its
        // inflated view straight away instead of null.
        PluginFragment plugins = PluginFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plugins).commitNow();
        return plugins.getView();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the oldest start not
     * yet checked; an earlier unconsumed start would be compared instead.
     */
    private static void assertOpens(MainActivity main, View tab, int row, Class<?> screen) {
        tab.findViewById(row).performClick();
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
