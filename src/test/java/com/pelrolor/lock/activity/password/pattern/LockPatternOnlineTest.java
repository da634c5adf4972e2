/*
 * Goes from the chooser to the manager's online list, served by the stub server, and checks that
 * patterns arrive page by page. It then previews the first pattern and plays its download by hand:
 * the response bytes go to the request's destination, the request is marked successful, and the
 * completion broadcast carries the id. The test checks that the unpacked set is stored, and that
 * after the manager's and chooser's results it becomes a fifth chooser page with its own grid of
 * looks. waitFor alternates real sleeps with looper time, because the server is queried off the
 * main thread.
 */
package com.pelrolor.lock.activity.password.pattern;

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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.password.pattern.adapter.OnlinePatternAdapter;
import com.pelrolor.lock.activity.password.pattern.storage.LocalPatternItem;
import com.pelrolor.lock.activity.password.pattern.storage.PatternDao;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LockPatternOnlineTest {

    @Test
    public void serverPatternsComePageByPageAndAPreviewedDownloadBecomesAChooserPage() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        LockPatternActivity chooser = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        chooser.findViewById(R.id.add_pattern).performClick();
        ShadowActivity.IntentForResult toManager = shadowOf(chooser).getNextStartedActivityForResult();
        ActivityController<LockPatternManagerActivity> controller =
                Robolectric.buildActivity(LockPatternManagerActivity.class, toManager.intent).setup();
        LockPatternManagerActivity manager = controller.get();
        final RecyclerView list = (RecyclerView) manager.findViewById(R.id.rv_lock_pattern_online);
        final OnlinePatternAdapter adapter = (OnlinePatternAdapter) list.getAdapter();
        // The first server page holds 10 patterns. Scrolling to position 10 reaches past them and
        // asks for the next page, which brings the total to 12.
        waitFor(() -> adapter.getDataCount() == 10);
        list.scrollToPosition(10);
        waitFor(() -> adapter.getDataCount() == 12);

        list.scrollToPosition(0);
        // After scrolling back, the test waits until the row at position 0 is bound again before
        // tapping it.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult toPreview = shadowOf(manager).getNextStartedActivityForResult();
        // The manager is paused and stopped as if the preview covered it. It is restarted and
        // resumed once the preview's result is back.
        controller.pause().stop();
        LockPatternPreviewActivity preview = Robolectric.buildActivity(LockPatternPreviewActivity.class, toPreview.intent).setup().get();
        assertEquals("Autumn", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        preview.findViewById(R.id.progress_button).performClick();
        // The system's download: the file at the request's destination, its status, the broadcast.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        // The same id identifies the request in the shadow and is sent in the completion broadcast
        // below.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        File zip = new File(shadowRequest.getDestination().getPath());
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
            Files.copy(in, zip.toPath());
        }
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast names the download by id, and the looper is drained so its receiver runs.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        LocalPatternItem stored = new PatternDao(app).queryAll().get(4);
        assertEquals("Autumn", stored.title);
        // Unpacking put 18 entries in the stored set's folder, which becomes the fifth DAO row at
        // index 4.
        assertEquals(18, new File(stored.filePath).list().length);
        preview.finish();
        shadowOf(manager).receiveResult(toPreview.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // Restarting and resuming the manager after the result lets it reload its lists.
        controller.restart().resume();
        manager.finish();
        shadowOf(chooser).receiveResult(toManager.intent, Activity.RESULT_OK, null);
        ViewPager pager = (ViewPager) chooser.findViewById(R.id.pager);
        // There are five pages: the four built-in looks and the downloaded one.
        assertEquals(5, pager.getAdapter().getCount());
        chooser.findViewById(R.id.float_button_edit).performClick();
        // Page 4 is the downloaded set, and its look grid is laid out so its adapter can be
        // counted.
        GridView looks = (GridView) LockPatternActivityTest.layOut(LockPatternActivityTest.page(pager, 4).findViewById(R.id.number_shape));
        assertEquals(9, looks.getAdapter().getCount());
    }

    /**
     * Each of up to 100 rounds sleeps 50 ms and then advances the main looper by 500 ms. A final
     * assertion fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }
}
