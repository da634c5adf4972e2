/*
 * Tests the timer plugin end to end. A timer is added through TimerDetailsActivity and checked in
 * TimerActivity's list and in TimerListRenderer's lock-screen list. It is also checked as an alarm
 * scheduled when the list is torn down and as a notification posted by TimerNotificationService.
 * Other tests seed TimerDao directly to check swipe-to-delete, the couples notification
 * LockScreenService shows in the foreground, a birthday reminder and a cancelled date pick. Alarms
 * are found by the PLUGIN_TIMER_DATA extra on their saved intent, and expected trigger times come
 * from the test's own Calendar set to 08:00.
 */
package com.pelrolor.lock.activity.plugin.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.plugin.timer.database.TimerDao;
import com.pelrolor.lock.activity.plugin.timer.database.TimerItem;
import com.pelrolor.lock.lockscreen.news.TimerListRenderer;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.service.TimerNotificationService;
import com.pelrolor.lock.ztui.DateTimePicker;

import com.pelrolor.lock.service.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
    /**
     * The test application, used for system services, TimerDao and the detached views below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Picks the day at 20:00 in the details screen's date dialog and confirms it; returns the dialog. */
    private Dialog pickDate(TimerDetailsActivity details, Calendar day) {
        details.findViewById(R.id.rl_plug_timer_date).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        ((DateTimePicker) dateDialog.findViewById(R.id.dateTimePicker)).updateDateTime(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 20, 0);
        // The dialog is returned so a caller can act on it afterwards, as the couples test does by
        // cancelling it.
        dateDialog.findViewById(R.id.setDateTime).performClick();
        return dateDialog;
    }

    @Test
    public void aNewTimerIsStoredListedRemindedOfAndShownOnTheLockScreen() throws Exception {
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class).setup();
        TimerActivity timers = controller.get();
        timers.findViewById(R.id.fbtn_plugin_timer_other).performClick();
        // The details screen is started for a result; its intent is reused below to build that
        // screen and to hand the result back.
        Intent add = shadowOf(timers).getNextStartedActivityForResult().intent;

        TimerDetailsActivity details = Robolectric.buildActivity(TimerDetailsActivity.class, add).setup().get();
        ((EditText) details.findViewById(R.id.edit_plug_timer_title)).setText("Trip");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(details, tomorrow);
        details.findViewById(R.id.button_apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Details runs as a separate activity, so its OK result is fed back to the list by hand
        // before the row checks.
        shadowOf(timers).receiveResult(add, Activity.RESULT_OK, null);

        List<TimerItem> stored = new TimerDao(app).queryAll();
        assertEquals(1, stored.size());
        assertEquals("Trip", stored.get(0).title);
        // A timer added through the other button is expected to be stored with subtype 100000.
        assertEquals(100000, stored.get(0).subType);
        View row = row((ListView) timers.findViewById(R.id.recl_plug_timer), 0);
        assertEquals("Trip", ((TextView) row.findViewById(R.id.tv_plug_timer_title)).getText().toString());
        // The day column shows 1 for a date one day ahead.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_plug_timer_day)).getText().toString());

        // Rendering into a detached LinearLayout shows what the lock screen would draw from the
        // same stored rows.
        LinearLayout lockScreenList = new LinearLayout(app);
        new TimerListRenderer(app, lockScreenList).showItems(stored);
        assertEquals("Trip", ((TextView) lockScreenList.getChildAt(0).findViewById(R.id.tv_plug_timer_title)).getText().toString());

        // Leaving the list schedules the reminder for 08:00 on the timer's day.
        controller.pause().stop().destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Keeps the last scheduled alarm whose intent carries PLUGIN_TIMER_DATA, so unrelated
        // alarms are ignored. If none matches, alarm stays null and the trigger check fails.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().hasExtra("PLUGIN_TIMER_DATA")) {
                alarm = scheduled;
            }
        }
        // The expected trigger is 08:00:00.000 on the picked day; seconds and milliseconds are
        // cleared because the trigger must match exactly.
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis(), alarm.getTriggerAtMs());

        // The alarm goes off: the service posts the reminder.
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's own saved intent is handed to the service, as the alarm would deliver it.
        Robolectric.buildService(TimerNotificationService.class, reminder).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted off the test thread, so this waits up to 200 sleeps of 10 ms,
        // about two seconds.
        for (int i = 0; i < 200 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(10);
        }
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Trip", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aTimerSwipedAsideAndDeletedIsGone() {
        TimerItem trip = new TimerItem();
        trip.title = "Trip";
        trip.subType = 100002;
        trip.type = 1002;
        // Three days in the past; the list is expected to show this timer at row 0.
        trip.time = System.currentTimeMillis() - 3 * AlarmManager.INTERVAL_DAY;
        TimerDao dao = new TimerDao(app);
        dao.insert(dao.toContentValues(trip));
        TimerActivity timers = Robolectric.buildActivity(TimerActivity.class).setup().get();
        ListView list = (ListView) timers.findViewById(R.id.recl_plug_timer);
        View row = row(list, 0);

        // Drags from x 600 to 100 in 50-pixel steps, eleven move events, which is expected to
        // reveal the row's actions.
        swipe(list, row, 600, 100);
        // The row is re-read after layout; its second child holds the actions the swipe revealed,
        // and that group's first child is clicked as delete.
        row = row(list, 0);
        ((android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();

        assertTrue(dao.queryAll().isEmpty());
        // Both the table and the adapter must be empty, so the delete has to reach storage and
        // refresh the list.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aCouplesTimerWithItsNotificationBarSwitchOnIsTheLockServicesNotification() {
        TimerItem couple = new TimerItem();
        couple.subType = 100201;
        couple.type = 1002;
        // notificationBarSwitch 1 and an existing directory as iconPath are the inputs here; the
        // service's foreground notification must use the couples layout.
        couple.notificationBarSwitch = 1;
        couple.iconPath = app.getFilesDir().getPath();
        couple.time = System.currentTimeMillis() - 3 * AlarmManager.INTERVAL_DAY;
        TimerDao dao = new TimerDao(app);
        dao.insert(dao.toContentValues(couple));

        // startCommand runs the service once, and the foreground notification it last set is the
        // one checked.
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1).get();
        assertEquals(R.layout.notification_bar_couples, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
    }

    @Test
    public void aBirthdayTomorrowStoredWithItsBirthYearIsRemindedOf() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        TimerItem birthday = new TimerItem();
        birthday.title = "Ann";
        birthday.subType = 100001;
        birthday.type = 1001;
        // The birth date is tomorrow's date 28 years earlier, so the stored time lies in the past
        // while its month and day fall tomorrow.
        Calendar born = (Calendar) tomorrow.clone();
        born.add(Calendar.YEAR, -28);
        birthday.time = born.getTimeInMillis();
        TimerDao dao = new TimerDao(app);
        dao.insert(dao.toContentValues(birthday));

        // Leaving the list schedules the reminder for 08:00 on this year's birthday.
        Robolectric.buildActivity(TimerActivity.class).setup().pause().stop().destroy();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().hasExtra("PLUGIN_TIMER_DATA")) {
                alarm = scheduled;
            }
        }
        // Without a matching alarm the check below would throw on null; this turns that case into
        // an assertion failure.
        assertTrue(alarm != null);
        // The expected trigger is tomorrow at 08:00 in the current year, not the birth year.
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis(), alarm.getTriggerAtMs());
    }

    @Test
    public void aRejectedFutureTimeForACouplesTimerIsNotSaved() {
        TimerActivity timers = Robolectric.buildActivity(TimerActivity.class).setup().get();
        timers.findViewById(R.id.fbtn_plugin_timer_couples).performClick();
        Intent add = shadowOf(timers).getNextStartedActivityForResult().intent;
        TimerDetailsActivity details = Robolectric.buildActivity(TimerDetailsActivity.class, add).setup().get();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The picker is set to tomorrow and confirmed, then the dialog is cancelled; apply must
        // then save nothing.
        pickDate(details, tomorrow).cancel();
        details.findViewById(R.id.button_apply).performClick();

        assertTrue(new TimerDao(app).queryAll().isEmpty());
    }

    /**
     * Every event shares one down time, y is the row's vertical centre so all events land on that
     * row, and moves step left by 50 pixels.
     */
    private static void swipe(ListView list, View row, int fromX, int toX) {
        long down = SystemClock.uptimeMillis();
        int y = row.getTop() + row.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int x = fromX; x >= toX; x -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Idling first lets pending adapter updates land; measuring and laying out at 720x1280 then
     * creates the visible rows so getChildAt returns one.
     */
    private static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position);
    }
}
