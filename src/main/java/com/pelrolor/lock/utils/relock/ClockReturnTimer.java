/*
 * Recognizes clock and alarm apps by package name and runs the clock-return broadcast timer. A
 * fixed list filled once when the class loads is matched by isClockApp with exact string
 * comparison. On API 21 and later, startTimer starts a thread that broadcasts every 150 ms until
 * stopTimer clears the shared running flag. Older releases schedule a repeating alarm that starts
 * after 500 ms, which stopTimer cancels through a matching PendingIntent. Every member is static,
 * so there is no instance to manage.
 */
package com.pelrolor.lock.utils.relock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class ClockReturnTimer {
    /**
     * There is no generation or thread identity here: calling startTimer twice runs two loops and
     * doubles the broadcasts, and one stopTimer ends both.
     */
    private static volatile boolean running;
    /**
     * Checked by a linear contains scan, so list order does not matter and an entry added twice
     * changes nothing.
     */
    private static final List<String> clockPackages = new ArrayList<>();

    //ALARM
    static {
        // Android Clock
        clockPackages.add("com.android.alarmclock");
        clockPackages.add("com.android.deskclock");
        clockPackages.add("com.google.android.deskclock");

        // Third
        clockPackages.add("com.alarmclock.xtreme");
        clockPackages.add("com.alarmclock.xtreme.free");
        clockPackages.add("com.dianxinos.clock");
        clockPackages.add("com.zdworks.android.zdclock");
        clockPackages.add("com.zdworks.android.pad.zdclock");
        clockPackages.add("com.caynax.alarmclock");
        clockPackages.add("com.andronicus.ledclock");
        clockPackages.add("com.elinasoft.alarmclock");
        clockPackages.add("com.malangstudio.alarmmon");
        clockPackages.add("com.augmentedminds.waveAlarm");
        clockPackages.add("com.macropinch.axe");
        clockPackages.add("com.alarming.alarmclock");
        clockPackages.add("com.apalon.myclockfree");
        clockPackages.add("com.clocktalent");
        clockPackages.add("com.jianjian.clock.activity");
        clockPackages.add("cn.menue.alarmalert");
        clockPackages.add("org.woodroid.alarmlady");

        // htc sense
        clockPackages.add("com.htc.android.worldclock");

        // samsung
        clockPackages.add("com.sec.android.app.clockpackage");

        // lg
        clockPackages.add("com.lge.clock");

        //oppo
        clockPackages.add("com.oppo.alarmclock");
        clockPackages.add("com.smartisan.clock");//锤子

        //Lenovo
        clockPackages.add("com.lenovomobile.deskclock");
        //zte
        clockPackages.add("zte.com.cn.alarmclock");

        //Sony
        clockPackages.add("com.sonyericsson.organizer");

        //asus
        clockPackages.add("com.asus.deskclock");

        //vivo
        clockPackages.add("com.android.BBKClock");

        //nubia
        clockPackages.add("cn.nubia.deskclock.preset");

        clockPackages.add("com.apalon.myclockfree");
        clockPackages.add("com.nldoy.alarmclock");

    }

    public static void startTimer(final Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked before sleeping, so one more broadcast can follow a stop
                    // that happens during the sleep.
                    while (running) {
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Intent i = new Intent("com.pelrolor.lock.action.ACTION_CLOCK_RETURN_LOCKER");
                        context.sendBroadcast(i);
                    }
                }
            }).start();
        } else {
            Intent i = new Intent("com.pelrolor.lock.action.ACTION_CLOCK_RETURN_LOCKER");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // First fires 500 ms from now, then every 150 ms; RTC alarms do not wake the device.
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 500, 150, pi);
        }
    }

    public static void stopTimer(Context context) {
        running = false;
        Intent i = new Intent("com.pelrolor.lock.action.ACTION_CLOCK_RETURN_LOCKER");
        // Same action, request code and flags as startTimer, so cancel finds and removes the
        // scheduled alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * Exact, case-sensitive match; null simply returns false because the list holds no nulls.
     */
    public static boolean isClockApp(String pkgName){
        return clockPackages.contains(pkgName);
    }
}
