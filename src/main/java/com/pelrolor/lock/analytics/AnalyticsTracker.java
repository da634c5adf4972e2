/*
 * Sends analytics events both to the base Analytics class and to the AppsFlyer SDK, through one
 * lazily created process-wide instance. The instance keeps only the application context, so the
 * Activity or Service that first calls getInstance is not retained.
 */
package com.pelrolor.lock.analytics;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker extends Analytics {
    private static AnalyticsTracker instance;
    private static final Object LOCK = new Object();

    public static AnalyticsTracker getInstance(Context context){
        // The lock stops two threads from each building an instance. Later calls get the first
        // instance, whatever context they pass.
        synchronized (LOCK){
            if (instance == null){
                instance = new AnalyticsTracker(context);
            }
            return instance;
        }
    }


    private Context appContext;
    private AppsFlyerLib appsFlyer;

    private AnalyticsTracker(Context context){
        appContext = context.getApplicationContext();
        appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.setDebugLog(false);
    }


    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void trackEvent(String category) {
        super.trackEvent(category);
        // Each event goes to AppsFlyer with the category as the event name and also as the value
        // of its single parameter.
        if(appsFlyer != null) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_param_1", category);
            appsFlyer.trackEvent(appContext, category, eventValue);
        }
    }
}
