package com.dorlelor.adsdk.constant;

/**
 * Broadcast actions and extras between AdActivity and InterstitialReceiver, and the APK download
 * folder names.
 */
public enum BroadcastActions {
    /** Sent with the app's package name appended. */
    ACTION_CALLBACK_INTERSTITIAL("com.dorlelor.adsdk.action.INTERSTITIAL_CALLBACK."),
    ACTION_CALLBACK_TYPE_INTERSTITIAL("interstitial_callback_type"),
    ACTION_CALLBACK_CLICK_INTERSTITIAL("click"),
    ACTION_CALLBACK_CLOSE_INTERSTITIAL("close"),
    ACTION_CALLBACK_SHOWN_INTERSTITIAL("shown"),
    FILE_PATH_ROOT_APK_DOWNLOAD("apk"),
    FILE_PATH_ACTUAL_APK_DOWNLOAD("ad_");

    private final String value;

    BroadcastActions(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
