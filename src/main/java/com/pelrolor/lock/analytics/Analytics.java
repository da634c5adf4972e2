package com.pelrolor.lock.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Event tracking of the app. The shared instance is the install-tracking AnalyticsTracker, so every
 * event also reaches it.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    protected Analytics() {
    }

    public static Analytics getInstance(Context context) {
        return AnalyticsTracker.getInstance(context);
    }

    /**
     * Logs the app id that an update notice came with.
     */
    public static void logAppId(Context context, String appId) {
        getInstance(context).trackEvent("app_id_" + appId);
    }

    public void logEvent(String event) {
        trackEvent(event);
    }

    public void trackResume(Activity activity) {
        onActivityResumed(activity);
    }

    public void trackPause(Activity activity) {
        onActivityPaused(activity);
    }

    public void trackEvent(String category) {
        Log.i(TAG, category);
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }
}
