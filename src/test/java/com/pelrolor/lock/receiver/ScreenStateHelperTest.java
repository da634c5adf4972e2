/*
 * Checks that ScreenStateHelper turns a screen-off broadcast into an observer update carrying
 * Boolean.FALSE, sets its static screenOn flag to false, and stops notifying an observer after
 * deleteObserver.
 */
package com.pelrolor.lock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateHelperTest {
    @Test
    public void screenOffReachesObserversOnlyWhileOneIsRegistered() {
        Context context = RuntimeEnvironment.getApplication();
        ScreenStateHelper helper = ScreenStateHelper.getInstance(context);
        List<Object> seen = new ArrayList<>();
        // The observer stores each update argument, so the list size counts notifications.
        Observer observer = (o, arg) -> seen.add(arg);
        helper.addObserver(observer);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered only when the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(1, seen.size());
        assertEquals(Boolean.FALSE, seen.get(0));
        assertFalse(ScreenStateHelper.screenOn);

        helper.deleteObserver(observer);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // The screen-on broadcast after deleteObserver must add nothing, so the count stays at the
        // one earlier update.
        assertEquals(1, seen.size());
    }
}
