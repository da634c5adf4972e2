/*
 * Holds one app's notification entry as public fields and supplies three orderings over it.
 * Natural order is by timestamp, BY_TIME sorts by priority and protection state, and BY_NAME sorts
 * by label.
 */
package com.pelrolor.lock.activity.plugin.notification.database;

import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 屏蔽项目的封装
 */
public final class NotificationItem implements Comparable {
    public String packageName;
    public String appName;
    public Drawable icon;
    public int priority;
    public long timestamp;
    public boolean protectEnabled;

    /**
     * Ascending by timestamp; equal timestamps compare as 0.
     */
    public int compareTimestamp(NotificationItem other) {
        if (timestamp > other.timestamp) {
            return 1;
        } else if (timestamp == other.timestamp) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int compareTo(Object another) {
        NotificationItem other = (NotificationItem) another;
        return compareTimestamp(other);
    }

    public static final Comparator<NotificationItem> BY_TIME = new Comparator() {
        public int compare(Object a, Object b) {
            return compareItems((NotificationItem) a, (NotificationItem) b);
        }

        public final int compareItems(NotificationItem a, NotificationItem b) {
            // Higher priority sorts first: a.priority 5 against b.priority 2 gives d = 3 and diff
            // = -1.
            int diff = 0;
            long d = a.priority - b.priority;
            if (d > 0) {
                diff = -1;
            } else if (d < 0) {
                diff = 1;
            }

            // 根据是否加锁排序，加锁的排在后面
            if (a.protectEnabled) {
                if (!b.protectEnabled) {
                    diff = 1;
                }
            } else {
                if (b.protectEnabled) {
                    diff = -1;
                }
            }
            // The protection flags override the priority result whenever they differ, so a
            // protected item with priority 5 still sorts after an unprotected one with priority 2;
            // priority decides only among items with the same flag.
            return diff;
        }
    };

    public static final Comparator<NotificationItem> BY_NAME = new Comparator() {
        private final Collator collator = Collator.getInstance(Locale.getDefault());

        public int compare(Object a, Object b) {
            return compareItems((NotificationItem) a, (NotificationItem) b);
        }

        public final int compareItems(NotificationItem a, NotificationItem b) {
            // A null app name is compared as the empty string.
            String alabel = a.appName == null ? "" : a.appName;
            String blabel = b.appName == null ? "" : b.appName;
            if (!alabel.equals(blabel)) {
                return collator.compare(alabel, blabel);
            }
            // The package name breaks ties between equal labels, using the same locale collator.
            String apackage = a.packageName;
            String bpackage = b.packageName;
            return collator.compare(apackage, bpackage);
        }
    };
}
