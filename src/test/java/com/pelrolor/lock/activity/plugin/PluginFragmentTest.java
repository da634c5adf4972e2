package com.pelrolor.lock.activity.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.MainActivity;
import com.pelrolor.lock.activity.plugin.music.MusicTabActivity;
import com.pelrolor.lock.activity.plugin.timer.TimerActivity;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.PreferenceStore;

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
        PluginFragment plugins = PluginFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plugins).commitNow();
        View tab = plugins.getView();
        tab.findViewById(R.id.ll_plug_wallpaper_blur).performClick();
        tab.findViewById(R.id.ll_plug_shock).performClick();
        tab.findViewById(R.id.ll_plug_battery).performClick();
        tab.findViewById(R.id.ll_plug_wallpaper_update).performClick();

        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertEquals(false, prefs.getBoolean("VISUAL_BLUR", true));
        assertEquals(true, prefs.getBoolean("VIBRATE_FEEDBACK", false));
        assertEquals(false, prefs.getBoolean("BATTERY_NOTIFY", true));
        assertEquals(false, prefs.getBoolean("WALLPAPER_NOTIFY", true));

        tab.findViewById(R.id.ll_plug_slide_mode).performClick();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = modes.getListView();
        shadowOf(rows).performItemClick(1);
        modes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SharedPrefStore.getInstance(RuntimeEnvironment.getApplication()).getInt("UNLOCK_MODE"));
        assertEquals(main.getString(R.string.slide_up_to_unlock),
                ((TextView) tab.findViewById(R.id.tv_plug_slide_mode)).getText().toString());

        assertOpens(main, tab, R.id.img_timer, TimerActivity.class);
        assertOpens(main, tab, R.id.ll_plug_music, MusicTabActivity.class);
        assertOpens(main, tab, R.id.ll_plug_tool, LockPluginToolsActivity.class);
        assertOpens(main, tab, R.id.ll_plug_time_or_date, LockPluginActivity.class);
    }

    private static void assertOpens(MainActivity main, View tab, int row, Class<?> screen) {
        tab.findViewById(row).performClick();
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
