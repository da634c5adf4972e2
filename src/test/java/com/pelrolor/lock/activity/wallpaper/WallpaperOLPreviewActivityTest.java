/*
 * Tests the online wallpaper preview against StubServer. The preview is opened on a one-item
 * static wallpaperList. The test downloads the picture, shares it through the first share choice,
 * and sets it, then compares the lock screen's wallpaper file with the served picture. waitFor,
 * which the other tests in this package also use, polls a condition while advancing the main
 * looper, since downloads and file writes finish later than the clicks that start them.
 */
package com.pelrolor.lock.activity.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.wallpaper.data.WallpaperInfo;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperOLPreviewActivityTest {
    /**
     * The stub server serves this URL. WallpaperFileHelper also derives the download and small
     * background paths from it.
     */
    private static final String URL = "https://www.lockscreen-api.example/v1/pelrolor/wallpaper/files/love_roses";

    @Test
    public void anOnlineWallpaperIsDownloadedSharedAndSetAsTheLockScreensWallpaper() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        WallpaperInfo roses = new WallpaperInfo();
        roses.imageUrl = URL;
        // wallpaperList is static and shared by the app, so it is emptied before the preview reads
        // position 0 from it.
        LockerApplication.wallpaperList.clear();
        LockerApplication.wallpaperList.add(roses);
        WallpaperOLPreviewActivity preview = Robolectric.buildActivity(WallpaperOLPreviewActivity.class,
                new Intent(app, WallpaperOLPreviewActivity.class).putExtra("EXTRA_POSITION", 0)).setup().get();
        // The buttons act once the full-size picture has loaded.
        waitFor(() -> roses.vip);

        preview.findViewById(R.id.wallpaper_download).performClick();
        // The download path is derived from the URL, and the download must produce both this file
        // and the small background.
        String download = WallpaperFileHelper.downloadPathFor(app, URL);
        waitFor(() -> new File(download).exists() && new File(WallpaperFileHelper.smallBackgroundPath(app, URL)).exists());

        preview.findViewById(R.id.wallpaper_share).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.share_layout)).getChildAt(0).performClick();
        // The share intent starts only once the picture is ready, so it is polled for.
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent share = shadowOf(preview).getNextStartedActivity();
        // The first entry in share_layout targets a fixed app package.
        assertEquals("com.tencent.mm", share.getPackage());
        // The stream Uri attached to the share must point to a file that exists.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

        preview.findViewById(R.id.wallpaper_click).performClick();
        waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The setting names the small background, not the full download.
        assertEquals(WallpaperFileHelper.smallBackgroundPath(app, URL),
                new SettingsStore(app).getString("CURRENT_BACKGROUND_FILE_NAME", ""));
        // The lock screen's wallpaper file now holds the served picture (give or take JPEG).
        int wallpaper = BitmapFactory.decodeFile(ImageUtils.getWallpaperPath(app)).getPixel(10, 10);
        // The served picture is fetched again. The loop compares the blue, green and red bytes
        // (shifts 0, 8, 16) of pixel (10, 10), each within 8; for example, served 200 against
        // stored 195 passes.
        try (InputStream in = new URL(URL).openStream()) {
            int served = BitmapFactory.decodeStream(in).getPixel(10, 10);
            for (int shift = 0; shift < 24; shift += 8) {
                assertTrue(Math.abs((served >> shift & 0xFF) - (wallpaper >> shift & 0xFF)) < 8);
            }
        }
    }

    /**
     * Checks once, then up to 300 times more, sleeping 50 ms of real time and running 500 ms of
     * looper time each round. That is about 15 s of real time and 150 s of looper time. A
     * condition that never holds fails the test at the final assert.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 300 && !reached; i++) {
            Thread.sleep(50);
            // idleFor advances the Robolectric clock, so delayed main-thread posts such as toasts
            // and retries also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            reached = done.getAsBoolean();
        }
        assertTrue(reached);
    }
}
