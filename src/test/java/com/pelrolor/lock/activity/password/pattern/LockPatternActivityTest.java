/*
 * Tests the pattern look chooser LockPatternActivity and its LockPatternManagerActivity. The first
 * test picks a look and applies it, checks the stored keys, then draws a LockPatternView
 * configured from those keys and samples one untouched dot. The second test inserts an extra
 * stored set, then disables, drags and deletes entries in the manager. It compares the chooser's
 * page titles before and after reopening it. The third test checks that the built-in looks are
 * written to PatternDao on the first visit. The static page, layOut and render helpers are also
 * used by LockPatternOnlineTest.
 */
package com.pelrolor.lock.activity.password.pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortListView;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.password.pattern.adapter.PatternPagerAdapter;
import com.pelrolor.lock.activity.password.pattern.storage.LocalPatternItem;
import com.pelrolor.lock.activity.password.pattern.storage.PatternDao;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.ztui.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockPatternActivityTest {

    @Test
    public void aChosenChristmasLookIsStoredAndTheUnlockPatternDrawsItsPaleNormalDots() {
        Context app = RuntimeEnvironment.getApplication();
        LockPatternActivity chooser = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        // The edit button comes first, then the look grid on page 0 is laid out and its cell 4 is
        // tapped.
        chooser.findViewById(R.id.float_button_edit).performClick();
        layOut(page((ViewPager) chooser.findViewById(R.id.pager), 0).findViewById(R.id.number_shape)).getChildAt(4).performClick();
        chooser.findViewById(R.id.float_button_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SettingsStore prefs = new SettingsStore(app);
        assertEquals(1001, prefs.getInt("PATTERN_RESOURCE_TYPE", 0));
        assertEquals(0, prefs.getInt("PATTERN_LOCAL_CATEGORY", -1));
        assertEquals(4, prefs.getInt("PATTERN_LOCAL_CATEGORY_INDEX", -1));
        assertEquals("PATTERN_IN_APP", prefs.getString("LOCK_PATTERN_SOURCE", ""));
        // The unlock page's pattern in the stored look: an untouched dot is Christmas red, half see-through.
        LockPatternView unlock = new LockPatternView(app);
        unlock.applyConfig(new PatternConfig(prefs));
        // With the view 300 pixels square, (50, 50) is the centre of the top-left third, where the
        // test expects the first dot to be drawn.
        int dot = render(unlock, 300).getPixel(50, 50);
        // The deltas of 2 and 3 allow for rounding in blending and antialiasing.
        assertEquals(192, Color.red(dot), 2);
        assertEquals(43, Color.blue(dot), 2);
        assertEquals(102, Color.alpha(dot), 3);
    }

    @Test
    public void disabledReorderedAndDeletedPatternsStaySoWhenTheChooserOpensAgain() {
        Context app = RuntimeEnvironment.getApplication();
        LockPatternActivity chooser = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        PatternDao dao = new PatternDao(app);
        // The extra set is written straight to the DAO with order 4 and switched on, giving five
        // stored rows before any deletion.
        LocalPatternItem set = new LocalPatternItem();
        set.resourceType = 1002;
        set.title = "Autumn";
        set.filePath = "/nowhere/autumn";
        set.openState = 1;
        set.order = 4;
        dao.insert(dao.toValues(set));
        chooser.findViewById(R.id.add_pattern).performClick();
        ShadowActivity.IntentForResult toManager = shadowOf(chooser).getNextStartedActivityForResult();
        ActivityController<LockPatternManagerActivity> controller =
                Robolectric.buildActivity(LockPatternManagerActivity.class, toManager.intent).setup();
        LockPatternManagerActivity manager = controller.get();
        ((ViewPager) manager.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        DragSortListView list = (DragSortListView) manager.findViewById(R.id.drag_list);

        // Row 0 is switched off, so its look gets no page in the chooser.
        layOut(list).getChildAt(0).findViewById(R.id.switch_button).performClick();
        // Fluorescent, long pressed and let go over the first row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, list.getChildAt(0).getTop() + 5, 0));
        // Edit mode shows the remove buttons, and row 4 is deleted.
        shadowOf(manager).clickMenuItem(R.id.menu_edit);
        layOut(list).getChildAt(4).findViewById(R.id.click_remove).performClick();
        manager.finish();
        // The result carries no data, so the chooser rebuilds its pages from what the manager
        // stored.
        shadowOf(chooser).receiveResult(toManager.intent, Activity.RESULT_OK, null);

        // Page titles are the patternIds values written as text. Disabling row 0, moving row 3 to
        // the top and deleting row 4 leave the order 3, 1, 2.
        List<String> expected = titles(LockAssets.patternIds[3], LockAssets.patternIds[1], LockAssets.patternIds[2]);
        assertEquals(expected, pageTitles(chooser));
        LockPatternActivity reopened = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        assertEquals(expected, pageTitles(reopened));
        // One deleted from five stored rows leaves four; the disabled row stays stored.
        assertEquals(4, dao.queryAll().size());
    }

    @Test
    public void theBuiltInLooksAreStoredNamedAndSwitchedOnSoTheyHavePagesAfterTheFirstVisit() {
        // The chooser is destroyed right after setup, so the rows checked below were written
        // during its first creation.
        Robolectric.buildActivity(LockPatternActivity.class).setup().destroy();
        List<LocalPatternItem> stored = new PatternDao(RuntimeEnvironment.getApplication()).queryAll();
        assertEquals("Queen", stored.get(1).title);
        assertEquals(1, stored.get(1).category);
        assertEquals(1, stored.get(1).openState);
        assertEquals(3, stored.get(3).order);
        LockPatternActivity again = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        // On the second visit there is one page for each of the four built-in rows.
        assertEquals(4, pageTitles(again).size());
    }

    /**
     * Each resource id is turned into a string, so the list compares equal to pageTitles' output.
     */
    private static List<String> titles(int... ids) {
        List<String> titles = new ArrayList<String>();
        for (int id : ids) {
            titles.add(String.valueOf(id));
        }
        return titles;
    }

    private static List<String> pageTitles(LockPatternActivity chooser) {
        PagerAdapter adapter = ((ViewPager) chooser.findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        return titles;
    }

    static View page(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return ((PatternPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    static ViewGroup layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return (ViewGroup) view;
    }

    /**
     * The view is measured and laid out as a side-by-side square, then drawn into a fresh
     * ARGB_8888 bitmap whose pixels callers sample.
     */
    static Bitmap render(View view, int side) {
        view.measure(View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, side, side);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
