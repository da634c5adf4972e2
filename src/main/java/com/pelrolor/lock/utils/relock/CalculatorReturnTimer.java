/*
 * Sends calculator-return broadcasts on a timer and helps open apps. On API 21 and later,
 * startTimer runs a thread that waits delay + 150 ms before the first broadcast and 150 ms between
 * later ones. The thread stops when running is cleared or when timerThread no longer refers to it,
 * so either stopTimer or a new startTimer retires it. Older releases use a repeating AlarmManager
 * alarm that first fires after delay. openCalculator only broadcasts a request carrying the mode
 * and package, while launchApp starts a package's launch activity in a new task.
 */
package com.pelrolor.lock.utils.relock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class CalculatorReturnTimer {
    private static CalculatorReturnTimer instance;
    private static volatile boolean running;
    /**
     * Identifies the one worker allowed to run; every other thread that reads a different value
     * exits.
     */
    private static volatile Thread timerThread;

    public static CalculatorReturnTimer getInstance() {
        if (instance == null) {
            instance = new CalculatorReturnTimer();
        }
        return instance;
    }

    private CalculatorReturnTimer() {

    }

    public void startTimer(final Context context, final int delay) {
        if (Build.VERSION.SDK_INT >= 21) {
            running = true;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    int delayTime = delay;
                    while (running && timerThread == Thread.currentThread()) {
                        // Example with delay 1000: the first sleep is 1150 ms; after the broadcast
                        // delayTime is reset to 0, so each later pass sleeps 150 ms.
                        delayTime = delayTime + 150;
                        try {
                            Thread.sleep(delayTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Rechecked after the sleep so that a stop or restart during the wait
                        // suppresses the pending broadcast.
                        if (!running || timerThread != Thread.currentThread()) {
                            break;
                        }
                        Intent i = new Intent("com.pelrolor.lock.action.ACTION_CALCULATOR_RETURN_LOCKER");
                        context.sendBroadcast(i);
                        delayTime = 0;
                    }
                }
            });
            // Assigned before start() so the new thread's first identity check sees itself;
            // otherwise it could exit at once.
            timerThread = t;
            t.start();
        } else {
            Intent i = new Intent("com.pelrolor.lock.action.ACTION_CALCULATOR_RETURN_LOCKER");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + delay, 150, pi);
        }
    }

    public void stopTimer(Context context) {
        running = false;
        // Setting this to null makes any running worker fail its identity check.
        timerThread = null;

        Intent i = new Intent("com.pelrolor.lock.action.ACTION_CALCULATOR_RETURN_LOCKER");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);

    }

    public static void launchApp(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Returns null when the package has no launch activity; the next line then throws, and
            // the empty catch turns that, or any start failure, into a silent no-op.
            Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {

        }
    }

    public static void openCalculator(Context context, int returnMode, String pkgName) {
        Intent i = new Intent("com.pelrolor.lock.action.ACTION_OPEN_CALCULATOR");
        i.putExtra("EXTRA_OPEN_CALCULATOR", returnMode);
        // Receivers must read the package under this exact key, spelled as written.
        i.putExtra("EXTRA_CALCULATOR_PKGNEMA", pkgName);
        context.sendBroadcast(i);
    }
}
