/*
 * Drives the two lock-plugin settings screens in Robolectric and checks that what a user picks
 * reaches storage and, for the clock, the lock screen's inflated view. Each test builds an
 * activity and uses page to switch the ViewPager and fetch a tab's fragment view. It uses layOut
 * to force a fixed 720x1280 layout so grid cells exist as children, then clicks, presses apply and
 * reads SettingsStore. The order matters: a page must be shown and laid out before its children
 * can be clicked, and apply must come before the stored values are read.
 */
package com.pelrolor.lock.activity.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.ztui.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockPluginScreensTest {

    @Test
    public void theToolsColourTappedIsStoredForTheLockScreenOnApply() {
        LockPluginToolsActivity screen = Robolectric.buildActivity(LockPluginToolsActivity.class).setup().get();
        View colours = page((ViewPager) screen.findViewById(R.id.pager), 0);
        // getChildAt(4) is the fifth colour cell; it exists only because layOut has just measured
        // and laid out the shape list.
        layOut(colours.findViewById(R.id.number_shape)).getChildAt(4).findViewById(R.id.item_iv).performClick();
        screen.findViewById(R.id.button_apply).performClick();

        Context app = RuntimeEnvironment.getApplication();
        // The expected value is the resolved colour at index 4 of textColorIds, so the cell
        // position tapped and the array index must stay in step; 0 is only the fallback if nothing
        // was stored.
        assertEquals(app.getResources().getColor(LockAssets.textColorIds[4]),
                new SettingsStore(app).getInt("TOOLS_COLOR", 0));
    }

    @Test
    public void theClockFontSizeAndAlignmentChosenAreStoredAndShownOnTheLockScreensClock() {
        LockPluginActivity screen = Robolectric.buildActivity(LockPluginActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        SeekBar size = (SeekBar) page(pager, 0).findViewById(R.id.word_size);
        // The test pins progress 20 to a stored size of 50, so any change to how the screen maps
        // seek progress to text size shows up here.
        size.setProgress(20);
        page(pager, 0).findViewById(R.id.style_right).performClick();
        GridView fonts = (GridView) layOut(page(pager, 1).findViewById(R.id.text_font));
        fonts.getChildAt(3).performClick();
        screen.findViewById(R.id.button_apply).performClick();

        SettingsStore prefs = new SettingsStore(RuntimeEnvironment.getApplication());
        // The grid position indexes fontFilesWithDefault while the stored int indexes fontFiles,
        // so file names are compared rather than raw indices.
        assertEquals(LockAssets.fontFilesWithDefault[3], LockAssets.fontFiles[prefs.getInt("PLUGIN_CALENDAR_FONT", 0)]);
        assertEquals(50f, prefs.getFloat("PLUGIN_CALENDAR_SIZE", 0f), 0f);
        // A fresh calendar view is inflated so the check reads what the clock does with the stored
        // values, not the settings screen's own preview.
        View clock = LayoutInflater.from(screen).inflate(R.layout.view_plugin_calendar, null).findViewById(R.id.digital_clock);
        // 50 sp is converted to pixels at the test display's density, the unit getTextSize
        // reports.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50f, screen.getResources().getDisplayMetrics()),
                ((TextView) clock.findViewById(R.id.timeDisplayForeground)).getTextSize(), 0.01f);
        assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) clock.getLayoutParams()).gravity);
    }

    /**
     * Setting the item and idling the main looper lets the pager attach that tab's fragment, so
     * its view is non-null when read back through the adapter.
     */
    static View page(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /**
     * AdapterViews create their row or cell children only during layout, and nothing lays them out
     * here, so an exact 720x1280 measure and layout makes getChildAt usable.
     */
    static ViewGroup layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return (ViewGroup) view;
    }
}
