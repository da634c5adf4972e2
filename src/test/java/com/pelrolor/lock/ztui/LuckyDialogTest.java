/*
 * Checks that the lucky wheel dialog, once shown, gives way to an ad dialog carrying the
 * lock-screen ad from the stub server. It also checks that tapping the ad opens the SDK browser at
 * the store page and dismisses the ad dialog. The test polls Robolectric's latest dialog while
 * advancing the looper, because the ad dialog appears later on the looper.
 */
package com.pelrolor.lock.ztui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorlelor.adsdk.PingStartBrowser;
import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LuckyDialogTest {

    @Test
    public void theWheelGivesTheLockScreenAdWhoseClickOpensTheAdPage() throws Exception {
        StubServer.start();
        // Robolectric keeps the ad places (singletons) of earlier tests: point them at this one's app.
        LockerApplication.lockScreenAdManager.init(LockerApplication.getInstance());
        LockerApplication.lockScreenAdManager.destroy();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LuckyDialog wheel = new LuckyDialog(activity);
        wheel.show();
        // At most 240 rounds of 25 ms sleep plus 20 ms of looper time, about six seconds of wall
        // clock.
        for (int i = 0; i < 240 && !(ShadowDialog.getLatestDialog() instanceof AdDialog); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        AdDialog prize = (AdDialog) ShadowDialog.getLatestDialog();
        // By the time the ad dialog is the latest dialog, the wheel must no longer be showing.
        assertFalse(wheel.isShowing());
        assertEquals("Phone Cleaner Pro", ((TextView) prize.findViewById(R.id.title)).getText().toString());

        prize.findViewById(R.id.layout_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The browser is started from the activity, so the activity's shadow holds the intent.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PingStartBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cleaner", page.getStringExtra("extra_url"));
        // The same click also closes the ad dialog.
        assertFalse(prize.isShowing());
    }
}
