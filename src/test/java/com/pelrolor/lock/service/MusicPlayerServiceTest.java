/*
 * Tests the music player service. Setup resets singletons and the AppSettings instance, saves a
 * two-song playlist into MusicCache and registers a 180-second media entry for each song path with
 * ShadowMediaPlayer. Every MediaPlayer created is recorded, and playing() looks at the newest one.
 * The service is driven by play-action broadcasts, by start intents carrying a status extra, and
 * through the lock screen's message centre, whose buttons start the service; deliverStartedIntent
 * replays that start into the test's service. idle() advances the main looper by one second so
 * posted work runs and playback moves forward.
 */
package com.pelrolor.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.music.cache.MusicCache;
import com.pelrolor.lock.activity.plugin.music.cache.SongItem;
import com.pelrolor.lock.lockscreen.FreshSingletons;
import com.pelrolor.lock.lockscreen.LockScreenManager;
import com.pelrolor.lock.prefs.AppSettings;
import com.pelrolor.lock.ztui.lockscreen.LockScreen;
import com.pelrolor.lock.ztui.lockscreen.NotificationLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The app's own music player, driven from its notification and from the lock screen's controls. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    private LockerApplication app;
    /**
     * Filled by the create listener in creation order; playing() and the tests read the last entry
     * as the current player.
     */
    private final ArrayList<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        FreshSingletons.reset();
        dropAppSettings();
        app = LockerApplication.getInstance();
        ArrayList<ContentValues> playlist = new ArrayList<>();
        String[][] songs = {{"Blue Road", "Mara"}, {"Night Train", "Olu"}};
        for (int i = 0; i < songs.length; i++) {
            SongItem song = new SongItem();
            // Ids run 1 and 2, while paths run song0.mp3 and song1.mp3, so "Blue Road" by "Mara"
            // is song0.
            song.musicId = i + 1;
            song.title = songs[i][0];
            song.artist = songs[i][1];
            song.data = "/sdcard/Music/song" + i + ".mp3";
            playlist.add(MusicCache.getInstance(app).toContentValues(song));
            // Registers a duration of 180000 ms and a preparation delay of 0 for the path, so the
            // shadow player can prepare and play it at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.data), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        MusicCache.getInstance(app).insertAll(playlist);
        // The listener sees every player the service creates, in the order they are created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() throws Exception {
        FreshSingletons.reset();
        dropAppSettings();
    }

    /** A new process starts with a fresh settings object, read again from the stores. */
    private static void dropAppSettings() throws Exception {
        // Clears the static field named instance, so the next getInstance builds a new settings
        // object; if the field is renamed, getDeclaredField throws NoSuchFieldException.
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private String playing() {
        // Fails with an index error if no player was created yet; returns null whenever the newest
        // player is paused or stopped.
        MediaPlayer player = players.get(players.size() - 1);
        return player.isPlaying() ? shadowOf(player).getDataSource().toString() : null;
    }

    @Test
    public void theNotificationsPlayButtonPlaysTheSavedPlaylistAndPausesIt() {
        Robolectric.buildService(MusicPlayerService.class).create();

        // The same broadcast with MUSIC_FLAG 1 is sent twice: the first starts song0 and the
        // second pauses it.
        app.sendBroadcast(new Intent("com.pelrolor.lock.action.play").putExtra("MUSIC_FLAG", 1));
        idle();
        assertEquals(DataSource.toDataSource("/sdcard/Music/song0.mp3").toString(), playing());

        app.sendBroadcast(new Intent("com.pelrolor.lock.action.play").putExtra("MUSIC_FLAG", 1));
        idle();
        assertEquals(null, playing());
    }

    @Test
    public void shuffledNextSongsReachTheLastSongOfThePlaylist() {
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class).create();
        // Set on the shared settings after the service is created; the comment below treats this
        // mode as shuffle.
        AppSettings.getInstance(app).playMode = 3;
        app.sendBroadcast(new Intent("com.pelrolor.lock.action.play").putExtra("MUSIC_FLAG", 1));
        idle();
        Set<String> played = new HashSet<>();
        // with two songs, thirty shuffled picks all of the first come once in a billion times
        for (int i = 0; i < 30; i++) {
            // Each next command carries a new startId; idle lets the switch finish before the
            // current song is recorded.
            service.withIntent(new Intent().putExtra("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.next"))
                    .startCommand(0, i + 1);
            idle();
            // The set may also receive null if the player is not playing at that moment.
            played.add(playing());
        }
        assertTrue(played.contains(DataSource.toDataSource("/sdcard/Music/song1.mp3").toString()));
    }

    @Test
    public void aSongSkippedToThenPausedResumesWhereItWasPaused() {
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class).create();
        // The next command comes before any play, moving from song0 to song1 without starting
        // playback first.
        service.withIntent(new Intent().putExtra("com.pelrolor.lock.action.status", "com.pelrolor.lock.action.next"))
                .startCommand(0, 1);
        idle();
        // This player object is kept, so the final position check proves that resuming uses the
        // same player.
        MediaPlayer player = players.get(players.size() - 1);
        app.sendBroadcast(new Intent("com.pelrolor.lock.action.play").putExtra("MUSIC_FLAG", 1));
        idle();
        // The play broadcast started song1 and one second passed before this read, so a position
        // above 0 shows playback moved; the following broadcast pauses it.
        int pausedAt = player.getCurrentPosition();
        assertTrue(pausedAt > 0);

        app.sendBroadcast(new Intent("com.pelrolor.lock.action.play").putExtra("MUSIC_FLAG", 1));
        idle();

        assertEquals(DataSource.toDataSource("/sdcard/Music/song1.mp3").toString(), playing());
        // A position beyond the paused one means playback resumed instead of restarting from 0.
        assertTrue(player.getCurrentPosition() > pausedAt);
    }

    private NotificationLayout openMessageCentre() throws InterruptedException {
        Robolectric.buildService(LockScreenService.class).create();
        // Waits at most 50 times 50 ms, 2.5 seconds, and stops as soon as currentSong is set.
        for (int i = 0; i < 50 && LockScreenManager.currentSong == null; i++) {
            Thread.sleep(50); // the saved song is read on a worker thread
        }
        // The screen-off broadcast makes the LockScreen window appear, and the shortcut tools
        // button is clicked on it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof LockScreen) {
                view.findViewById(R.id.fl_shortcut_tools).performClick();
            }
        }
        idle();
        // The click adds a NotificationLayout window, which is looked up among all views added to
        // the window manager.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof NotificationLayout) {
                return (NotificationLayout) view;
            }
        }
        // Returns null when no message centre was added; the first test asserts it is not null.
        return null;
    }

    /** Hands the service the intent that the lock screen's button started it with. */
    private void deliverStartedIntent(ServiceController<MusicPlayerService> service) {
        Intent started = shadowOf(app).getNextStartedService();
        // Skips recorded starts for other services, such as LockScreenService; if no
        // MusicPlayerService start is recorded, getNextStartedService returns null and this loop
        // fails.
        while (!MusicPlayerService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        service.withIntent(started).startCommand(0, 1);
        idle();
    }

    @Test
    public void theLockScreensPlayerShowsTheSongAndItsPlayButtonPlaysIt() throws Exception {
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class).create();
        NotificationLayout centre = openMessageCentre();
        assertNotNull(centre);
        // The message centre shows the first saved song's title and artist.
        assertEquals("Blue Road", ((TextView) centre.findViewById(R.id.music_notice_name)).getText().toString());
        assertEquals("Mara", ((TextView) centre.findViewById(R.id.music_notice_author)).getText().toString());

        centre.findViewById(R.id.music_play_btn).performClick();
        deliverStartedIntent(service);

        assertEquals(DataSource.toDataSource("/sdcard/Music/song0.mp3").toString(), playing());
        // Besides the player, the shared settings must record that music is playing.
        assertTrue(AppSettings.getInstance(app).musicPlaying);
    }

    @Test
    public void aPlayModeChosenOnTheLockScreenIsKeptAfterThePlayerStops() throws Exception {
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class).create();
        NotificationLayout centre = openMessageCentre();
        // One click on the control button must set playMode to 2 once its start is delivered to
        // the service.
        centre.findViewById(R.id.music_control_btn).performClick();
        deliverStartedIntent(service);
        assertEquals(2, AppSettings.getInstance(app).playMode);

        // The service is destroyed and the settings object dropped, as if a new process started,
        // so the values below are read back from the stores.
        service.destroy();
        dropAppSettings();

        // playMode 2 must come back from storage, while musicPlaying must read false after the
        // player stopped.
        assertEquals(2, AppSettings.getInstance(app).playMode);
        assertFalse(AppSettings.getInstance(app).musicPlaying);
    }
}
