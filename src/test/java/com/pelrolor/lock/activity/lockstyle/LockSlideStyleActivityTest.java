/*
 * Drives the slide-style editor from start to finish and then reads back what it stored. The test
 * types a slide text, picks a colour cell on the first pager page, a font on the second and a blur
 * value on the third, then presses apply. The helpers are used together. page moves the pager to a
 * page and drains the main looper so that page's fragment has a view. layOut then gives a grid a
 * fixed 720 by 1280 measure and layout, so its cells exist before getChildAt reads them.
 */
package com.pelrolor.lock.activity.lockstyle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.pelrolor.lock.R;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.ztui.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockSlideStyleActivityTest {

    @Test
    public void theSlideTextColourFontAndBlurAreSavedAndSlideBecomesTheMainPage() {
        Context app = RuntimeEnvironment.getApplication();
        // The stored style starts at 3, so the 0 read at the end can only come from the editor's
        // apply.
        SharedPrefStore.getInstance(app).setInt("MAIN_SCREEN_STYLE", 3);
        LockSlideStyleActivity editor = Robolectric.buildActivity(LockSlideStyleActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.lock_word)).setText("Hello");
        ViewPager pager = (ViewPager) editor.findViewById(R.id.pager);
        // Cell position 4 of the colour grid is paired with textColorIds[4] in the assertion
        // below, so the two indexes must change together.
        cell(page(pager, 0), R.id.number_shape, 4).findViewById(R.id.item_iv).performClick();
        // The font row showing font3.otf is the font that the stored index gives the lock screen.
        GridView fonts = (GridView) layOut(page(pager, 1).findViewById(R.id.text_font));
        int row = 0;
        // The loop has no upper bound, so the adapter must list font3.otf or the search runs past
        // its items.
        while (!"font3.otf".equals(fonts.getAdapter().getItem(row))) {
            row++;
        }
        // The grid has just been laid out from its first item, so the child index found here is
        // taken as the adapter position.
        fonts.getChildAt(row).performClick();
        SeekBar blur = (SeekBar) page(pager, 2).findViewById(R.id.background_blur_progress_sb);
        // The shadow exposes the listener the editor registered, so the test can replay a drag:
        // start tracking, move to 30, stop tracking, in the order a finger delivers them.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(blur).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(blur);
        blur.setProgress(30);
        drag.onStopTrackingTouch(blur);
        editor.findViewById(R.id.button_apply).performClick();

        SettingsStore prefs = new SettingsStore(app);
        assertEquals("Hello", prefs.getString("SLIDE_TEXT", ""));
        assertEquals(app.getResources().getColor(LockAssets.textColorIds[4]), prefs.getInt("SLIDE_COLOR", 0));
        // SLIDE_FONT holds an index into fontFilesWithDefault rather than a file name, so it is
        // mapped back before comparing.
        assertEquals("font3.otf", LockAssets.fontFilesWithDefault[prefs.getInt("SLIDE_FONT", 0)]);
        assertEquals(30, prefs.getInt("BACKGROUND_BLUR_PROGRESS", 0));
        assertEquals(0, SharedPrefStore.getInstance(app).getInt("MAIN_SCREEN_STYLE"));
    }

    private static View page(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        // This runs the queued main-thread work, so the fragment at that position has created its
        // view before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static View cell(View page, int gridId, int position) {
        return layOut(page.findViewById(gridId)).getChildAt(position);
    }

    /**
     * The view is measured exactly at 720 by 1280 and laid out at the origin. It is then cast, so
     * callers must pass a ViewGroup such as a grid.
     */
    static ViewGroup layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return (ViewGroup) view;
    }
}
