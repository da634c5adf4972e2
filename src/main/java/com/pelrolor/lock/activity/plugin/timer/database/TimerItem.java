package com.pelrolor.lock.activity.plugin.timer.database;

import android.database.Cursor;

import java.io.Serializable;

/**
 * One row of the timer table: a count-down or count-up date (type 1001 or 1002) of a kind
 * (subType 100000 other, 100001 birthday, 100002 commemoration, 100201 couples).
 */
public class TimerItem implements Serializable {
    public int id;
    public int type;
    public int subType;
    public String title;
    public long time;
    /** The couples' picture folder, or the icon file of the other kinds. */
    public String iconPath;
    public int notifySwitch;
    public int notificationBarSwitch;
    public int uuid;
    /** How TimerNotificationService shows the reminder: 0 stays until tapped, 1 with a ticker. Not stored. */
    public int notifyType;

    public TimerItem() {
    }

    public TimerItem(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        this.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        this.subType = cursor.getInt(cursor.getColumnIndexOrThrow("sub_type"));
        this.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        this.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
        this.iconPath = cursor.getString(cursor.getColumnIndexOrThrow("icon_path"));
        this.notifySwitch = cursor.getInt(cursor.getColumnIndexOrThrow("notify_switch"));
        this.notificationBarSwitch = cursor.getInt(cursor.getColumnIndexOrThrow("notification_bar_switch"));
        this.uuid = cursor.getInt(cursor.getColumnIndexOrThrow("uuid"));
    }
}
