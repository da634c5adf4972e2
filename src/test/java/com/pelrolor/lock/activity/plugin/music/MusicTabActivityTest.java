/*
 * Tests the music picker against a fake media store: the Songs provider, registered under the
 * MediaStore authority in setUp, answers every query with the same three songs. The first test
 * accepts the first-visit player dialog, picks songs from page 1 and saves them. It then reads
 * their order back from MusicCache and the player setting from SettingsStore. The second test
 * seeds a playlist, marks the dialog as already seen, leaves with the back key and checks the
 * playlist is still there. tapAction waits for a list to fill, lays it out and clicks a row's
 * action area.
 */
package com.pelrolor.lock.activity.plugin.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.music.cache.MusicCache;
import com.pelrolor.lock.activity.plugin.music.cache.SongItem;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.ztui.TabPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MusicTabActivityTest {

    /** The device's media store, holding three songs. */
    public static class Songs extends ContentProvider {
        /**
         * The cursor takes the caller's column names, but every row holds seven values in a fixed
         * order (id, title, artist, file name, duration in ms, path, then 7). A projection of any
         * other length makes addRow throw. Selection and sort order are ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor songs = new MatrixCursor(columns);
            String[] titles = {"Blue", "Green", "Red"};
            // Ids run from 1: Blue is 1, Green 2 and Red 3, each 180000 ms long.
            for (int i = 0; i < titles.length; i++) {
                songs.addRow(new Object[]{i + 1, titles[i], "Band", titles[i] + ".mp3", 180000, "/music/" + titles[i] + ".mp3", 7});
            }
            return songs;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        FreshSingletons.reset();
        // Registering under MediaStore.AUTHORITY routes the screen's media queries to Songs.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
    }

    @Test
    public void songsPickedForTheLockScreenPlayerAreSavedAsItsPlaylist() {
        MusicTabActivity screen = Robolectric.buildActivity(MusicTabActivity.class).setup().get();
        // The first visit asks for the player; the lock screen's own player is the one offered.
        AlertDialog modeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        modeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Row 2 is Red and row 0 is Blue, tapped in that order; the saved playlist keeps tap
        // order, so Red loads at 0 and Blue at 1.
        tapAction(screen, 1, 2);
        tapAction(screen, 1, 0);
        screen.findViewById(R.id.positive_button).performClick();

        MusicCache playlist = MusicCache.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Red", playlist.loadSong(0).title);
        assertEquals("Blue", playlist.loadSong(1).title);
        // Accepting the dialog is expected to store 1; the default is 0, so a missing key fails.
        assertEquals(1, new SettingsStore(RuntimeEnvironment.getApplication()).getInt("MUSIC_PLAYER_CONTROL", 0));
    }

    @Test
    public void leavingTheScreenInOtherPlayerModeKeepsThePlaylist() {
        // Seeds a one-song playlist holding Red with id 3, the same id Songs gives Red.
        SongItem song = new SongItem();
        song.musicId = 3;
        song.title = "Red";
        MusicCache playlist = MusicCache.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<ContentValues> rows = new ArrayList<>();
        rows.add(playlist.toContentValues(song));
        playlist.insertAll(rows);
        SettingsStore prefs = new SettingsStore(RuntimeEnvironment.getApplication());
        // Player control 0 with the first-visit flag false means no dialog is expected and the
        // screen opens in the other-player mode.
        prefs.putInt("MUSIC_PLAYER_CONTROL", 0);
        prefs.putBoolean("FIRST_MUSIC_PLAYER_CONTROL", false);

        MusicTabActivity screen = Robolectric.buildActivity(MusicTabActivity.class).setup().get();
        // Back is sent straight to onKeyDown, and the seeded playlist must still load afterwards.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("Red", playlist.loadSong(0).title);
    }

    private static void tapAction(MusicTabActivity screen, int page, int row) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        ListView list = (ListView) page(pager, page).findViewById(android.R.id.list);
        // Loading is asynchronous, so this yields and idles up to 100 times until the list has
        // rows. It then lays the list out at 720x1280 so row children exist for the click.
        for (int i = 0; i < 100 && list.getCount() == 0; i++) {
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(row).findViewById(R.id.app_action_layout).performClick();
    }

    private static View page(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }
}
