/*
 * Tests the online wallpaper category tabs inside MainActivity against StubServer. openAnimals
 * adds the tab fragment, selects the third tab, and finds the child page whose category is
 * "Animal". waitForTheThreeAnimals waits until the three served animals are listed and page 2,
 * which is empty, has shown the "No more wallpapers" toast. One test covers listing, image
 * loading, opening the preview, and refresh. The other fires refresh twice and then onLoadMore
 * while page 1 is still loading, and checks that the list does not double. The refresh listener is
 * read by reflection so the test can call it directly.
 */
package com.pelrolor.lock.activity.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.MainActivity;
import com.pelrolor.lock.activity.wallpaper.adapter.LiveWallpaperAdapter;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTabFragmentTest {

    @Test
    public void aCategoryTabListsTheServersWallpapersAndAsksForTheNextPageAtItsEndAndReloadsOnRefresh() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        WallpaperOnlineFragment animals = openAnimals(main);
        final RecyclerView grid = (RecyclerView) animals.getView().findViewById(R.id.rv_online_wallpaper);
        WallpaperInfo first = (WallpaperInfo) ((LiveWallpaperAdapter) grid.getAdapter()).getItem(0);
        // The first item carries the image URL the stub server gave for it.
        assertEquals("https://www.lockscreen-api.example/v1/pelrolor/wallpaper/files/animal_fox", first.imageUrl);
        // Cell 2 getting a drawable shows that pictures are loaded into the cells, not only
        // listed.
        final ImageView cell = (ImageView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.wallpaper_image);
        WallpaperOLPreviewActivityTest.waitFor(() -> cell.getDrawable() != null);

        // Clicking cell 1 starts the online preview with position 1, and the clicked item must be
        // in the static wallpaperList the preview reads.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperOLPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("EXTRA_POSITION", -1));
        assertTrue(LockerApplication.wallpaperList.contains(((LiveWallpaperAdapter) grid.getAdapter()).getItem(1)));

        // Pulling to refresh empties the list and loads it again from page 1.
        ShadowToast.reset();
        // The toast is reset so the coming wait needs a new "No more wallpapers" toast, not the
        // one left from the first load.
        refreshListener(animals).onRefresh();
        // The list is empty straight after the call, before any response arrives.
        assertTrue(((LiveWallpaperAdapter) grid.getAdapter()).isEmpty());
        waitForTheThreeAnimals(grid);
    }

    @Test
    public void pullingToRefreshWhileAPageLoadsDoesNotListItTwice() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        WallpaperOnlineFragment animals = openAnimals(main);
        final RecyclerView grid = (RecyclerView) animals.getView().findViewById(R.id.rv_online_wallpaper);

        ShadowToast.reset();
        SwipeRefreshLayout.OnRefreshListener refresh = refreshListener(animals);
        refresh.onRefresh();
        // Pulled again and scrolled to the end while page 1 is still on its way.
        refresh.onRefresh();
        // At this point, page 1 has been asked for twice and the end of the list has been
        // signalled once.
        animals.onLoadMore();
        waitForTheThreeAnimals(grid);
        // One more second of looper time lets any late duplicate response land before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    /** Opens the wallpaper tabs in main on the Animal category and waits for its page to settle. */
    private static WallpaperOnlineFragment openAnimals(MainActivity main) throws Exception {
        WallpaperTabFragment tab = WallpaperTabFragment.newInstance(false);
        // commitNow attaches the fragment at once, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Idling lets the pager create the page for the selected tab.
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperOnlineFragment animals = null;
        // Several pages may exist at once, so the page is chosen by its category field.
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof WallpaperOnlineFragment && "Animal".equals(((WallpaperOnlineFragment) page).category)) {
                animals = (WallpaperOnlineFragment) page;
            }
        }
        waitForTheThreeAnimals((RecyclerView) animals.getView().findViewById(R.id.rv_online_wallpaper));
        return animals;
    }

    /**
     * Waits for the server's three animals, whose end asks for page 2, which is empty: the footer
     * goes. The toast alone may come from a neighbouring tab.
     */
    private static void waitForTheThreeAnimals(RecyclerView grid) throws InterruptedException {
        // The count alone could be reached before page 2 answers, and the toast alone could come
        // from another tab, so both must hold.
        WallpaperOLPreviewActivityTest.waitFor(() -> grid.getAdapter().getItemCount() == 3
                && "No more wallpapers".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page's pull-to-refresh listener, as a pull calls it. */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(WallpaperOnlineFragment page) throws Exception {
        // The listener is read from the layout's private mListener field, so the test can invoke
        // the fragment's refresh as a pull would.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) pulled.get(page.getView().findViewById(R.id.srl_refresh));
    }
}
