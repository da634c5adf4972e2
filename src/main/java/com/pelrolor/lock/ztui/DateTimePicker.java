/*
 * Shows a date picker above a 24-hour time picker, both inflated from one layout, and reads the
 * chosen moment by building a fresh Calendar from their values on every call, so fields and
 * milliseconds always match what is shown.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.pelrolor.lock.R;

import java.util.Calendar;

/**
 * A date picker over a time picker; the chosen moment is read as calendar fields or milliseconds.
 */
public class DateTimePicker extends LinearLayout {
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_date_time_picker, this, true);
        this.datePicker = (DatePicker) findViewById(R.id.date_picker);
        this.timePicker = (TimePicker) findViewById(R.id.time_picker);
        this.timePicker.setIs24HourView(true);
    }

    /** month is zero-based, as in Calendar. */
    public void updateDateTime(int year, int month, int day, int hour, int minute) {
        this.datePicker.updateDate(year, month, day);
        this.timePicker.setHour(hour);
        this.timePicker.setMinute(minute);
    }

    /** A field of the chosen moment, e.g. Calendar.YEAR. */
    public int get(int calendarField) {
        return toCalendar().get(calendarField);
    }

    public long getDateTimeMillis() {
        return toCalendar().getTimeInMillis();
    }

    private Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the seconds and milliseconds left from now, so the same choice
        // always gives the same millis.
        calendar.clear();
        // DatePicker and Calendar both count months from zero, so March passes through as 2.
        calendar.set(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDayOfMonth(),
                this.timePicker.getHour(), this.timePicker.getMinute());
        return calendar;
    }
}
