/*
 * Starts the app inside Robolectric and prints what happens instead of asserting. It prints the
 * Application and whether LockerApplication.getInstance() returns it, each service the start
 * launched, and each scheduled alarm. It then follows up to MAX_SCREENS activities, beginning with
 * the package's launcher intent. Each activity is built and set up, the main looper runs five
 * seconds of virtual time, and the window is drawn to a PNG named by step and class. The next
 * activity that was started becomes the next step; native graphics mode makes the drawing produce
 * real pixels.
 */
package com.pelrolor.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelrolor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host (Robolectric): the manifest's Application, then the launcher activity as
 * Android starts it, following each activity that the app starts in turn, with a picture of every screen
 * in target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        System.out.println("Stub server started at " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName()
                + " (LockerApplication.getInstance() " + (LockerApplication.getInstance() == app ? "set" : "not set") + ")");
        // Runs the work the Application posted while starting, before services and alarms are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes each intent as it returns it, so the loop drains the queue
        // and stops at null.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("Started service: " + service.getComponent().getClassName());
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // An alarm set with a PendingIntent shows its intent's action, and one without an
            // operation shows its tag. The interval is divided by 60000 to give minutes: 900000 ms
            // prints "every 15 min", and any interval under a minute prints "every 0 min".
            System.out.println("Scheduled alarm: " + (alarm.operation == null ? alarm.getTag() : shadowOf(alarm.operation).getSavedIntent().getAction())
                    + (alarm.getIntervalMs() > 0 ? " every " + alarm.getIntervalMs() / 60000 + " min" : ""));
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("The manifest has no launcher activity in the build yet.");
            return;
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Stops after MAX_SCREENS steps so that activities which keep starting each other cannot
        // loop forever, or sooner when an activity starts nothing.
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Two-digit step numbers keep the files in order; step 1 of MainActivity gives
            // 01-MainActivity.png.
            File png = new File(dir, String.format("%02d-%s.png", i + 1, type.getSimpleName()));
            snapshot(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + (i + 1) + ": " + type.getName() + " -> " + png);
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void snapshot(View view, File png) throws Exception {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Measures and lays out the decor view at the display's exact size, so the bitmap below is
        // filled by the whole screen's drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
