/*
 * Tests the news page to the right of the lock screen and the lock screen's weather page, with
 * weather synced into storage during setup and headlines served by the stub server. Each test
 * brings the lock screen up through the service and a screen-off broadcast, and finds the pages by
 * type among the window manager's views. Asynchronous loads, such as the list's items and its
 * thumbnails, are polled with waitFor. The static helpers waitFor, find and findText are public
 * and are also used by the curtain test.
 */
package com.pelrolor.lock.ztui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.WeatherSettingActivity;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.stubserver.StubServer;
import com.talvivia.android.weatherlibrary.sync.weather.SyncAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The news page right of the lock screen: stored weather on top, the server's headlines below. */
@RunWith(RobolectricTestRunner.class)
public class RightPageTest {
    private LockerApplication app;

    @Before
    public void syncWeather() throws Exception {
        StubServer.start();
        FreshSingletons.reset();
        app = LockerApplication.getInstance();
        // The sync runs directly on the adapter with a location id in the "woeid" extra, so stored
        // weather exists before any lock screen is shown.
        Bundle extras = new Bundle();
        extras.putString("woeid", "615702");
        // The account and authority are passed as given; the content provider client is null.
        new SyncAdapter(app, true).onPerformSync(new Account("Weather", "com.talvivia.android.weatherlibrary.accounts2"),
                extras, "com.talvivia.android.weatherlibrary.sync.weather2", null, new SyncResult());
    }

    @After
    public void dropSingletons() throws Exception {
        FreshSingletons.reset();
    }

    /**
     * Up to 100 rounds, each a 50 ms sleep for background threads plus 100 ms of looper time,
     * stopping as soon as the condition holds; it returns without failing on timeout, so callers
     * assert afterwards.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first, pre-order search: the view itself if it is of the type, otherwise the first
     * match among its children in child order, otherwise null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View findText(View view, String text) {
        // Same search as find, matching a TextView whose text equals the string; contentEquals
        // lets styled text match by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    /** Screen off shows the lock screen; returns its news page. */
    private RightCellLayout newsPage() {
        // Each call creates a new service and sends another screen-off.
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the news page of the first window that contains one.
        for (View window : windows()) {
            if (find(window, RightCellLayout.class) != null) {
                return find(window, RightCellLayout.class);
            }
        }
        throw new AssertionError("no news page");
    }

    /** The lock screen's weather page. */
    private RightWeatherDetailLayout weatherPage() {
        RightWeatherDetailLayout weather = null;
        for (View window : windows()) {
            // Keeps the first match; later windows are still searched but never replace it, and
            // the result is null if none has the page.
            weather = weather != null ? weather : find(window, RightWeatherDetailLayout.class);
        }
        return weather;
    }

    /** Lays the page out at a phone's size (in dp: the test's density is 1). */
    private static void layout(View page) {
        // Without this exact measure and layout the list would have no laid-out children and the
        // views no positions to compare.
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 360, 640);
    }

    /**
     * The view's bounds in window coordinates, used to check that two views don't overlap.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void newsPageShowsTheStoredWeatherAndTheServersHeadlinesWithPictures() throws Exception {
        RightCellLayout page = newsPage();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.vertical_content);
        // The first page of headlines must hold 10 items.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        layout(page);

        assertEquals("Paris", ((TextView) page.findViewById(R.id.weather_city_location)).getText().toString());
        // Once laid out, the city name and the settings button must not overlap.
        assertFalse(Rect.intersects(onScreen(page.findViewById(R.id.weather_city_location)),
                onScreen(page.findViewById(R.id.head_setting))));
        assertEquals("Fair", ((TextView) page.findViewById(R.id.weather_text)).getText().toString());
        // With no unit chosen, the temperature ends in the degree sign followed by C.
        assertTrue(((TextView) page.findViewById(R.id.weather_temperature)).getText().toString().endsWith("\u00b0C"));
        assertEquals("Harbour bridge reopens after repairs",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_news_item_news_title)).getText().toString());
        final ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.iv_news_item_news_thumbnail);
        // Thumbnails load in the background, so the test waits for the first row's image.
        waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void scrollingDownLoadsTheNextPageAndTappingAHeadlineOpensItInTheBrowser() throws Exception {
        RightCellLayout page = newsPage();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.vertical_content);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        layout(page);

        // Scrolling 3000 px down reaches the end and loads the next page, which adds 2 items for
        // 12 in all.
        list.scrollBy(0, 3000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());

        // Back at the top, a fresh layout binds the first row again before it is clicked.
        list.scrollToPosition(0);
        layout(page);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The browser is taken to be the last window added.
        WebView browser = find(windows().get(windows().size() - 1), WebView.class);
        assertEquals("http://www.newsapi.example/articles/harbour-bridge", shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void fahrenheitChosenInWeatherSettingsShowsOnTheNewsPage() throws Exception {
        WeatherSettingActivity settings = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        // Opens the unit choice; item 1 is selected and confirmed with the positive button, and
        // the settings screen must then show Fahrenheit.
        settings.findViewById(R.id.weather_unit_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.unit_fahrenheit),
                ((TextView) settings.findViewById(R.id.weather_unit)).getText().toString());

        // The news page is built after the choice, so its temperature ends in °F.
        RightCellLayout page = newsPage();

        assertTrue(((TextView) page.findViewById(R.id.weather_temperature)).getText().toString().endsWith("\u00b0F"));
        String range = ((TextView) weatherPage().findViewById(R.id.today_current_temperature_range)).getText().toString();
        // The range is two integers, each possibly negative, with degree signs, for example "-3° /
        // 5°"; the text itself is the failure message.
        assertTrue(range, range.matches("-?\\d+\u00b0 / -?\\d+\u00b0"));
    }

    @Test
    public void tappingTodaysSummaryOnTheWeatherPageFoldsTheCurrentWeatherInAndOut() {
        newsPage();
        RightWeatherDetailLayout weather = weatherPage();
        View current = weather.findViewById(R.id.current_weather_info);
        // The starting visibility isn't assumed: one click must turn VISIBLE into GONE, or any
        // other state into VISIBLE.
        int shown = current.getVisibility();
        weather.findViewById(R.id.weather_today_summary_lLyt).performClick();
        assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, current.getVisibility());
    }

    @Test
    public void theWeatherPageNamesTheForecastDaysRightWhereWeeksStartOnMonday() {
        Locale before = Locale.getDefault();
        // Locale.UK, where weeks start on Monday, is set for this test and restored in finally so
        // later tests keep the old default.
        Locale.setDefault(Locale.UK);
        try {
            newsPage();
            ViewGroup days = (ViewGroup) weatherPage().findViewById(R.id.tablerow_day);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            // Child 1 of the day row must show tomorrow's short weekday name from the default
            // locale's symbols, for example "Tue" when today is Monday.
            assertEquals(new DateFormatSymbols().getShortWeekdays()[tomorrow.get(Calendar.DAY_OF_WEEK)],
                    ((TextView) days.getChildAt(1)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
