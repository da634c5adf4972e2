/*
 * Returns the activity ActivityTracker last marked current while it is still reachable. Otherwise
 * it returns the last entry in the tracked list, or null when the list is empty.
 */
package com.pelrolor.lock.utils.ads;

import android.app.Activity;

import java.util.List;

public final class TopActivityFinder {
    public static Activity getTopActivity() {
        if (ActivityTracker.currentActivity != null) {
            Activity activity = ActivityTracker.currentActivity.get();
            if (activity != null) {
                return activity;
            }
        }
        List<Activity> activities = ActivityTracker.activities;
        int size = activities.size();
        Activity ret = null;
        if (size > 0) {
            ret = activities.get(--size);
        }
        return ret;
    }
}
