/*
 * Runs MainActivity against a local stub server through the whole online-style flow. The list
 * first loads a page of styles. Tapping an entry queues a DownloadManager request, and the test
 * plays that download itself: it copies the server's response to the request's destination and
 * marks the request successful. A pause and resume then let the screen find the file and unpack it
 * into a StyleDao row. A second tap opens LockOnlineStyleActivity, whose apply and result are
 * checked for the stored style, picture width, image file and selected flag.
 */
package com.pelrolor.lock.activity.lockstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.MainActivity;
import com.pelrolor.lock.activity.lockstyle.data.StyleDao;
import com.pelrolor.lock.activity.lockstyle.data.StyleEntity;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OnlineStyleFragmentTest {

    @Test
    public void aStyleFromTheServerIsDownloadedOpenedAndAppliedAsTheLockScreensMainPage() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("EXTRA_NOTIFICATION", 3)).setup();
        MainActivity main = controller.get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_main_screen_style_online);
        // The notification switch, the server's first page of ten styles and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // Position 0 is the notification switch, so position 1 is the first style from the server.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The system's download: the file at the request's destination, then its status.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only one download has been queued at this point, so the first cursor row is that
        // download.
        Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        DownloadManager.Request request = shadowOf(downloads).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        File zip = new File(shadowOf(request).getDestination().getPath());
        zip.getParentFile().mkdirs();
        // The bytes are fetched over HTTP from the stub server, because the shadow DownloadManager
        // records the request but transfers nothing.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, zip.toPath());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Back on the list, the finished download is found and unpacked.
        controller.pause().resume();
        // The downloaded style is the fifth stored row, at index 4. The four rows before it were
        // present before the download.
        assertEquals(5, new StyleDao(app).queryAll().size());
        StyleEntity downloaded = new StyleDao(app).queryAll().get(4);
        assertEquals(4, downloaded.style);
        assertTrue(new File(downloaded.filePath, "style.json").exists());

        // Real time, not looper time, passes before the same row is tapped a second time.
        Thread.sleep(450);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // This time the tap opens the editor for a result instead of queuing a download, because
        // the style is now stored locally.
        ShadowActivity.IntentForResult editorIntent = shadowOf(main).getNextStartedActivityForResult();
        LockOnlineStyleActivity editor = Robolectric.buildActivity(LockOnlineStyleActivity.class, editorIntent.intent).setup().get();
        editor.findViewById(R.id.btn_style_apply).performClick();
        waitFor(editor::isFinishing);

        assertEquals(4, SharedPrefStore.getInstance(app).getInt("MAIN_SCREEN_STYLE"));
        assertTrue(new SettingsStore(app).getInt("ONLINE_PIC_WIDTH", 0) > 0);
        assertTrue(new File(ImageUtils.getOnlineImagePath(app)).exists());
        // Passing the editor's result back to MainActivity is what sets selected to 1 on stored
        // row 4.
        shadowOf(main).receiveResult(editorIntent.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(1, new StyleDao(app).queryAll().get(4).selected);
    }

    /**
     * Each of up to 100 rounds sleeps 50 ms of real time for background work and then advances the
     * main looper by 500 ms. That is about 5 s of real time and 50 s of looper time in all. The
     * final assertion turns a timeout into a test failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }
}
