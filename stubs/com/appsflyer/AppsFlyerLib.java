/*
 * Stand-in for the AppsFlyer install-tracking SDK, which is not served here. It sends nothing; it only
 * keeps the last event so that the app's calls run.
 */
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private boolean debugLog;
    private String lastEvent;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        this.lastEvent = eventName;
    }
}
