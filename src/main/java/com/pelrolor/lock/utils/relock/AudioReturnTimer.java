/*
 * Repeatedly broadcasts the audio-return action while a timer runs. On API 21 and later,
 * startTimer starts a background thread that sends the broadcast every 150 ms. The thread stops
 * when stopTimer clears the shared running flag or when a later startTimer raises the generation
 * counter. On older releases it sets a repeating AlarmManager broadcast instead, and stopTimer
 * cancels it by rebuilding a matching PendingIntent. A lazily created singleton holds the Context,
 * and setMode/isEnabled record whether the return mode is 2 or 3.
 */
package com.pelrolor.lock.utils.relock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AudioReturnTimer {
    private static AudioReturnTimer instance;
    private static volatile boolean running;
    /**
     * Raised by each startTimer; a worker keeps looping only while its captured value still
     * matches. Example: the first start runs worker 1, a second start sets 2, and worker 1 exits
     * after its current sleep and broadcast.
     */
    private static volatile int generation;
    private Context context;
    private static boolean enabled;

    /**
     * Not synchronized; the Context from the first call is kept, and later Context arguments are
     * ignored.
     */
    public static AudioReturnTimer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioReturnTimer(context);
        }
        return instance;
    }

    private AudioReturnTimer(Context context) {
        this.context = context;
        this.enabled = false;
    }

    public static boolean isFirstMode(int returnMode) {
        return returnMode == 1;
    }

    public static boolean isExtendedMode(int returnMode) {
        // True for every mode except 1, 2 and 3, so 0 or 4 both count as extended.
        return ((returnMode != 2) && (returnMode != 3) && (!isFirstMode(returnMode)));
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setMode(int returnMode) {
        if (returnMode == 3 || returnMode == 2) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public void startTimer() {
        if (Build.VERSION.SDK_INT >= 21) {
            running = true;
            final int gen = ++generation;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The flags are checked before the sleep, so a stop during the sleep still
                    // lets one more broadcast go out.
                    while (running && gen == generation) {
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Intent i = new Intent("com.pelrolor.lock.action.ACTION_AUDIO_RETURN_LOCKER");
                        context.sendBroadcast(i);
                    }
                }
            }).start();
        } else {
            Intent i = new Intent("com.pelrolor.lock.action.ACTION_AUDIO_RETURN_LOCKER");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // First fires 500 ms from now, then repeats every 150 ms; RTC alarms do not wake a
            // sleeping device.
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 500, 150, pi);
        }
    }

    public void stopTimer() {
        // Clearing this ends every worker thread, whatever its generation.
        running = false;

        Intent i = new Intent("com.pelrolor.lock.action.ACTION_AUDIO_RETURN_LOCKER");
        // Same action, request code 0 and flags as in startTimer, so this PendingIntent matches
        // the scheduled one and cancel removes it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }
}
