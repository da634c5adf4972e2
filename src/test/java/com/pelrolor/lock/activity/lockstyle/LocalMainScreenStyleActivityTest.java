/*
 * Walks from the main screen's edit menu into the local styles grid, opens the name-style editor
 * from its second cell, edits the text, shape, colour and blur, and applies. The test then checks
 * the values the editor wrote to the settings store, the saved style index and the saved photo
 * file. Finally the editor's result is handed back to the grid so the chosen style is marked
 * selected. The helpers show an editor page and lay out grids so their cells exist before being
 * clicked.
 */
package com.pelrolor.lock.activity.lockstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.MainActivity;
import com.pelrolor.lock.activity.lockstyle.data.StyleDao;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.ztui.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalMainScreenStyleActivityTest {

    @Test
    public void myNameChosenFromMyStylesAndAppliedIsWhatTheLockScreenReads() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("EXTRA_NOTIFICATION", 3)).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_edit);
        LocalMainScreenStyleActivity local = Robolectric.buildActivity(LocalMainScreenStyleActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Cell 1 of the grid opens the name editor, and it is also the style index 1 asserted
        // later.
        layOut(local.findViewById(R.id.grid_main_screen_style_local)).getChildAt(1).performClick();

        ShadowActivity.IntentForResult editorIntent = shadowOf(local).getNextStartedActivityForResult();
        assertEquals(LockMyNameStyleActivity.class.getName(), editorIntent.intent.getComponent().getClassName());
        LockMyNameStyleActivity editor = Robolectric.buildActivity(LockMyNameStyleActivity.class, editorIntent.intent).setup().get();
        editor.findViewById(R.id.float_button_edit).performClick();
        ((EditText) editor.findViewById(R.id.mytext)).setText("Ann");
        ViewPager pager = (ViewPager) editor.findViewById(R.id.pager);
        // Page 1, cell 2 gives MYNAME_SHAP 2; page 2, cell 3 gives the colour of textColorIds[3].
        tap(pager, 1, 2);
        tap(pager, 2, 3);
        SeekBar blur = (SeekBar) page(pager, 3).findViewById(R.id.background_blur_progress_sb);
        // The progress is set between the listener's start and stop calls, as a drag would be, so
        // the listener sees the final 40.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(blur).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(blur);
        blur.setProgress(40);
        drag.onStopTrackingTouch(blur);
        editor.findViewById(R.id.float_button_apply).performClick();

        SettingsStore prefs = new SettingsStore(app);
        assertEquals("Ann", prefs.getString("MYNAME_TEXT", ""));
        assertEquals(2, prefs.getInt("MYNAME_SHAP", 0));
        assertEquals(app.getResources().getColor(LockAssets.textColorIds[3]), prefs.getInt("MYNAME_COLOR", 0));
        assertEquals(40, prefs.getInt("BACKGROUND_BLUR_PROGRESS", 0));
        assertEquals(1, SharedPrefStore.getInstance(app).getInt("MAIN_SCREEN_STYLE"));
        assertTrue(new File(ImageUtils.getMyPhotoPath(app)).exists());
        // The editor's result is passed back to the grid by hand, as the system would on return.
        shadowOf(local).receiveResult(editorIntent.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(1, new StyleDao(app).queryAll().get(1).selected);
    }

    /** Shows the editor's tab page and returns its view. */
    private static View page(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** Taps the cell at position of the grid on the tab page. */
    private static void tap(ViewPager pager, int page, int position) {
        layOut(page(pager, page).findViewById(R.id.number_shape)).getChildAt(position)
                .findViewById(R.id.item_layout).performClick();
    }

    /**
     * Measures and lays out at 720 by 1280 so an adapter-backed grid creates its child cells.
     */
    private static ViewGroup layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return (ViewGroup) view;
    }
}
