/*
 * Checks that ConfigManager reuses a placement's fetched config for the ttl the server sends. The
 * stub server's ads.json is copied into a temporary folder, the "stubserver.data" property is
 * pointed at it, and the copy is rewritten between fetches. The finally block puts the property's
 * earlier value back, so later tests see the normal data. fetch() makes one fetchConfig call for
 * "cache-test" and runs the main looper until the callback stores its answer.
 */
package com.dorlelor.adsdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorlelor.adsdk.request.callback.AdResponseCallback;
import com.dorlelor.adsdk.request.response.AdConfigResponse;
import com.pelrolor.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdConfigResponse answer;

    /** The server's data is swapped for a copy whose placement changes between the fetches. */
    @Test
    public void aPlacementsConfigIsReusedUntilItsTimeToLiveRunsOut() throws Exception {
        StubServer.start();
        String saved = System.getProperty("stubserver.data");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(StubServer.dataFile("ads.json").toPath()), StandardCharsets.UTF_8));
        File copy = new File(folder.getRoot(), "ads.json");
        System.setProperty("stubserver.data", folder.getRoot().getPath());
        try {
            // Sets a ttl of 60, which the 61-second idle below must outlast, and gives cache-test
            // the single source "house", so the first fetch sees one ad source.
            data.put("ttl", 60);
            data.getJSONObject("placements").put("cache-test", new JSONArray().put("house"));
            Files.write(copy.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            assertEquals(1, fetch().getAdSources().size());

            // The file now lists two sources, yet the second fetch must still see one because the
            // cached config has not expired.
            data.getJSONObject("placements").put("cache-test", new JSONArray().put("admob").put("house"));
            Files.write(copy.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            assertEquals(1, fetch().getAdSources().size());

            // Moving the main looper's clock 61 seconds passes the ttl of 60, so the third fetch
            // reads the file again and sees both sources.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(2, fetch().getAdSources().size());
        } finally {
            if (saved == null) {
                System.clearProperty("stubserver.data");
            } else {
                System.setProperty("stubserver.data", saved);
            }
        }
    }

    private AdConfigResponse fetch() throws InterruptedException {
        // Cleared first so an earlier fetch's answer is not taken for this one. onError leaves it
        // null, and fetch then returns null after about five seconds, which makes the caller's
        // size() call throw.
        answer = null;
        ConfigManager.getInstance().fetchConfig(RuntimeEnvironment.getApplication(), new AdResponseCallback() {
            @Override
            public void onResponse(AdConfigResponse response) {
                answer = response;
            }

            @Override
            public void onError(String errorCode) {
            }
        }, "cache-test");
        for (int i = 0; i < 200 && answer == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }
}
