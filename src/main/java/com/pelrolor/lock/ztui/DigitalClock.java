/*
 * Shows the current time in a text view that refreshes every minute, and broadcasts a one-off
 * greeting at set morning, afternoon and evening times. A receiver is registered on attach and
 * removed on detach. It listens for the system minute tick and the app's screen on/off broadcast,
 * and posts updateDisplay to the view's handler while the screen is on. The text color lives in a
 * static field shared by all clocks. onFinishInflate must run first, because it creates the
 * calendar, text view reference and time format that updateDisplay uses.
 */
package com.pelrolor.lock.ztui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class DigitalClock extends RelativeLayout {

    /**
     * Holds the clock weakly so that a registered receiver does not keep a dropped clock alive.
     */
    private class TimeTickReceiver extends BroadcastReceiver {
        private WeakReference<DigitalClock> clockRef;

        public TimeTickReceiver(DigitalClock clock) {
            clockRef = new WeakReference<DigitalClock>(clock);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen broadcast carries its state in an extra of the same name, defaulting to
            // on, and re-arms the greeting.
            if ("com.pelrolor.lock.action.lcustome_scrren_on_off".equals(intent.getAction())) {
                screenOn = intent.getBooleanExtra("com.pelrolor.lock.action.lcustome_scrren_on_off", true);
                greetingSent = false;
            }
            refreshClock();
        }

        private void refreshClock() {
            final DigitalClock clock = clockRef.get();
            // If the clock is gone, the receiver unregisters itself, ignoring any runtime
            // exception from unregistering.
            if (clock == null) {
                try {
                    context.unregisterReceiver(this);
                } catch (RuntimeException exception) {
                }
            } else if (screenOn) {
                // The update runs through the handler created with the view, on that thread's
                // looper, using the last color and size.
                clock.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        clock.updateDisplay(textColor, textSize);
                    }
                });
            }
        }
    }

    private static int textColor = Color.BLUE;
    private TextView timeText;
    private Calendar calendar;
    private String timeFormat;
    private BroadcastReceiver receiver;
    private final Handler handler = new Handler();
    private float textSize = 10f;
    private boolean screenOn = true;
    private boolean greetingSent;
    private Context context;
    private Intent updateIntent;
    private SettingsStore prefStore;
    private int fontIndex;

    public DigitalClock(Context context) {
        this(context, null);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context is used for registering the receiver and sending broadcasts, so
        // those outlive this view's own context.
        this.context = context.getApplicationContext();
        prefStore = new SettingsStore(context);
        textColor = prefStore.getInt("PLUGIN_CALENDAR_COLOR", context.getResources().getColor(R.color.plugin_calendar_color));
        fontIndex = prefStore.getInt("PLUGIN_CALENDAR_FONT", 0);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        timeText = (TextView) findViewById(R.id.timeDisplayForeground);
        // Font 0 is applied first, then applyFont replaces it with the stored choice; the stored
        // index is written back unchanged.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), LockAssets.fontFiles[0]);
        prefStore.putInt("PLUGIN_CALENDAR_FONT", fontIndex);
        timeText.setTypeface(typeFace);
        applyFont();
        calendar = Calendar.getInstance();
        // The 24-hour or 12-hour pattern is chosen once, from the system setting at inflate time.
        timeFormat = DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "h:mm";
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check stops repeated attaches from registering twice; detach clears the field
        // so the next attach registers again.
        if (receiver == null) {
            receiver = new TimeTickReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("com.pelrolor.lock.action.lcustome_scrren_on_off");
            context.registerReceiver(receiver, filter);
        }
        updateDisplay(textColor, textSize);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    /**
     * Stores color and size for later ticks and formats the time. When greetings are enabled, it
     * checks the windows 7:30 to 8:00, 11:30 to 12:00 and 18:30 to 19:00, inclusive; 11:45, for
     * example, sends the afternoon greeting. Any other minute clears DIGITAL_UNLOCK.
     */
    public void updateDisplay(int color, float size) {
        textColor = color;
        textSize = size;
        calendar.setTimeInMillis(System.currentTimeMillis());
        CharSequence newTime = DateFormat.format(timeFormat, calendar);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        updateIntent = new Intent("update_time");
        if (ImageUtils.isGreetingEnabled(context)) {
            if (hour == 7 && minute >= 30 || hour == 8 && minute == 0) {
                sendGreeting(getResources().getString(R.string.good_morning));
            } else if (hour == 11 && minute >= 30 || hour == 12 && minute == 0) {
                sendGreeting(getResources().getString(R.string.good_afternoon));
            } else if (hour == 18 && minute >= 30 || hour == 19 && minute == 0) {
                sendGreeting(getResources().getString(R.string.good_evening));
            } else {
                prefStore.putBoolean("DIGITAL_UNLOCK", false);
            }
        }
        timeText.setTextSize(size);
        timeText.setText(newTime);
        timeText.setTextColor(color);
    }

    public void setFontIndex(int index) {
        fontIndex = index;
        applyFont();
    }

    public void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        CharSequence newTime = DateFormat.format(timeFormat, calendar);
        timeText.setText(newTime);
    }

    /**
     * Sends at most once until a screen broadcast resets greetingSent, and only while
     * DIGITAL_UNLOCK is false. The greeting travels as the update_time extra of an update_time
     * broadcast.
     */
    private void sendGreeting(String content) {
        if (!greetingSent) {
            if (!prefStore.getBoolean("DIGITAL_UNLOCK", false)) {
                greetingSent = true;
                updateIntent.putExtra("update_time", content);
                context.sendBroadcast(updateIntent);
            }
        }
    }

    private void applyFont() {
        // index 9 means the system default typeface
        if (fontIndex != 9) {
            // Any other index picks an entry of LockAssets.fontFiles by position.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), LockAssets.fontFiles[fontIndex]);
            timeText.setTypeface(typeFace);
        } else {
            timeText.setTypeface(null);
        }
    }
}
