package com.pelrolor.lock.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.pelrolor.lock.R;
import com.pelrolor.lock.lockscreen.NotificationInfo;

/**
 * Lock-screen messages built from the phone's own records: the newest missed call and the newest
 * text message.
 */
public class MessageBuilder {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    /**
     * The newest unseen missed call, or null when there is none or the call log can't be read.
     */
    public static NotificationInfo buildNotificationInfo(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE},
                    CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = 1",
                    new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE)}, CallLog.Calls.DATE + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String name = cursor.getString(1);
            NotificationInfo info = new NotificationInfo();
            info.text = TextUtils.isEmpty(name) ? cursor.getString(0) : name;
            info.subtitle = context.getString(R.string.message_missed_call);
            info.packageName = "com.android.phone";
            info.setNotificationKey("com.android.phone");
            info.setTime(cursor.getLong(2));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The newest received text message: its sender as text and its body as subtitle; both stay
     * empty when the messages can't be read.
     */
    public static NotificationInfo getLatestMessage(Context context) {
        NotificationInfo info = new NotificationInfo();
        info.text = "";
        info.subtitle = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SMS_INBOX, new String[]{"address", "body"}, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                info.text = cursor.getString(0);
                info.subtitle = cursor.getString(1);
            }
        } catch (RuntimeException e) {
            // no access to the messages
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }
}
