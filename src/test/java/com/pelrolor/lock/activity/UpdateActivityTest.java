/*
 * Checks the two ways the update overlay closes: a touch on its window, and the broadcast the lock
 * screen sends to dismiss it. A fresh instance is built for the second case because the first is
 * already finishing.
 */
package com.pelrolor.lock.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void theUpdateOverlayClosesOnATouchAndOnTheLockScreensDismissBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UpdateActivity.class).putExtra("APPID", "com.pelrolor.lock");
        UpdateActivity touched = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at point 10,10 on the decor view is enough to finish the activity.
        touched.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(touched.isFinishing());

        UpdateActivity dismissed = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertFalse(dismissed.isFinishing());
        // what DismissActivity.sendHide sends
        app.sendBroadcast(new Intent("com.pelrolor.lock.action.hide.dismissact").setPackage(app.getPackageName()));
        // The broadcast is delivered on the paused main looper, so the looper must be idled before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed.isFinishing());
    }
}
