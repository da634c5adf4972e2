/*
 * Shows the battery level as text, and uses one of two string formats depending on whether the
 * battery reports that it is charging.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.receiver.BatteryHelper;

/**
 * The battery level under the lock screen's clock, with a note while charging.
 */
public class LockPluginBatteryView extends TextView {

    public LockPluginBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBatteryStatus(BatteryHelper.BatteryStatus status) {
        // Only the charging status picks the charging text. Full, discharging and any other status
        // fall through to the plain level text, and both formats take level as their one argument.
        if (status.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            setText(getContext().getString(R.string.battery_charging, status.level));
        } else {
            setText(getContext().getString(R.string.battery_level, status.level));
        }
    }
}
