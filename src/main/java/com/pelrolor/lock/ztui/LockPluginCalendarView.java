package com.pelrolor.lock.ztui;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.prefs.SettingsStore;

/**
 * The lock screen's calendar plug-in: the clock (a DigitalClock in its layout), today's date and
 * the battery, in the calendar colour the user picked; the clock in the size and alignment picked.
 */
public class LockPluginCalendarView extends LinearLayout {
    private TextView dateText;

    public LockPluginCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.dateText = (TextView) findViewById(R.id.calendar_date);
        SettingsStore prefs = new SettingsStore(getContext());
        int color = prefs.getInt("PLUGIN_CALENDAR_COLOR", getResources().getColor(R.color.plugin_calendar_color));
        this.dateText.setTextColor(color);
        DigitalClock clock = (DigitalClock) findViewById(R.id.digital_clock);
        clock.updateDisplay(color, prefs.getFloat("PLUGIN_CALENDAR_SIZE", 42f));
        int alignment = prefs.getInt("PLUGIN_CALENDAR_ALIGN", 1);
        ((LayoutParams) clock.getLayoutParams()).gravity =
                alignment == 0 ? Gravity.LEFT : (alignment == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        refresh();
    }

    /** Shows today's date, for example "Tuesday, March 4". */
    public void refresh() {
        this.dateText.setText(DateFormat.format(getResources().getString(R.string.calendar_date_format),
                System.currentTimeMillis()));
    }
}
