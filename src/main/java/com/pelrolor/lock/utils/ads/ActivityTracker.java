/*
 * Keeps a static record of the app's activities by listening to lifecycle callbacks once register
 * has been called with the Application. Creating an activity appends it to the activities list and
 * destroying it removes it. Creating, starting or resuming an activity makes it the weakly held
 * currentActivity. TopActivityFinder reads both fields.
 */
package com.pelrolor.lock.utils.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class ActivityTracker {
    /**
     * Weak, so holding the latest activity does not by itself keep it alive; get() returns null
     * once the activity is collected.
     */
    static WeakReference<Activity> currentActivity;
    static List<Activity> activities = new LinkedList<>();
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            updateCurrent(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            updateCurrent(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            updateCurrent(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

    };

    /**
     * Must run before any callback can fire; until then both fields stay empty. Calling it again
     * registers the same callbacks again, so each creation would append the activity a second
     * time.
     */
    public static void register(@NonNull Application application) {
        ActivityTracker.application = application;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static void updateCurrent(Activity activity) {
        // Replaces the reference only when none is held or the activity differs; an equal activity
        // keeps the existing WeakReference.
        if (currentActivity == null || !activity.equals(currentActivity.get())) {
            currentActivity = new WeakReference<>(activity);
        }
    }
}
