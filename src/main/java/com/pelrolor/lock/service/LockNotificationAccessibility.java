/*
 * Turns notification-state accessibility events into broadcasts that stay inside the app, for the
 * lock screen. Music-player notifications become a metachanged broadcast carrying artist and
 * track. Messaging-app notifications become a show-message broadcast with title, text and icon.
 * onServiceConnected limits delivered events to notification changes, and onCreate turns a pending
 * enable flag into the preview setting once.
 */
package com.pelrolor.lock.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.AlbumArtUtils;
import com.pelrolor.lock.utils.ImageUtils;

import java.util.List;

public class LockNotificationAccessibility extends AccessibilityService {

    /**
     * Static, so other code can read the last lines built for a music package; onDestroy clears
     * it.
     */
    public static List<String> lastMusicInfo;
    private Context appContext;
    private Analytics tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        tracker = Analytics.getInstance(appContext);
        PreferenceStore preferences = new PreferenceStore(appContext);
        // The flag is cleared on first use, so the preview setting is switched on and the event
        // logged once per enable.
        if (preferences.getBoolean("SET_NOTIFI_ENABLE_WITH_MESSAGE", false)) {
            preferences.setBoolean("SET_NOTIFI_ENABLE_WITH_MESSAGE", false);
            preferences.setBoolean("NOTIFICATION_PREVIEW", true);
            // 开启通知的用户数
            tracker.logEvent("\u5f00\u542f\u901a\u77e5\u7684\u7528\u6237\u6570");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lastMusicInfo = null;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        try {
            String packageName = (String) event.getPackageName();
            Parcelable parcel = event.getParcelableData();
            // All five checks must pass; the instanceof test also rejects a null parcel.
            if (!TextUtils.isEmpty(packageName)
                    && ImageUtils.canShowOnLockScreen()
                    && !ImageUtils.ignoredPackages.contains(packageName)
                    && (LockScreenService.messagingApps.contains(packageName) || AlbumArtUtils.musicPackages.contains(packageName))
                    && parcel instanceof Notification) {

                Notification notification = (Notification) parcel;
                List<String> info = ImageUtils.buildMessageLines(packageName, notification);
                // A package found in both lists gets both the music broadcast and the message
                // broadcast.
                if (AlbumArtUtils.musicPackages.contains(packageName)) {
                    lastMusicInfo = info;
                    Intent broadcatsIntent = new Intent("com.pelrolor.lock.action.music.metachanged");
                    // setPackage limits delivery to this app's own receivers.
                    broadcatsIntent.setPackage(getPackageName());
                    // Indexes 0 and 1 are read directly; a shorter list throws, and the catch at
                    // the end drops the whole event.
                    broadcatsIntent.putExtra("artist", lastMusicInfo.get(0));
                    broadcatsIntent.putExtra("track", lastMusicInfo.get(1));
                    sendBroadcast(broadcatsIntent);
                }

                if (LockScreenService.messagingApps.contains(packageName)) {
                    Intent i = new Intent("com.pelrolor.lock.action.ACTION_SHOW_APP_MESSAGE");
                    i.setPackage(getPackageName());
                    i.putExtra("EXTRA_PKGNAME", packageName);
                    i.putExtra("EXTRA_TITLE", info.get(0));
                    i.putExtra("EXTRA_CONTENT_TEXT", info.get(1));
                    // The helper's icon is preferred; otherwise largeIcon is sent, and it may be
                    // null.
                    if (ImageUtils.getNotificationIcon(notification) != null) {
                        i.putExtra("EXTRA_ICON_BITMAP",
                                ImageUtils.getNotificationIcon(notification));
                    } else {
                        i.putExtra("EXTRA_ICON_BITMAP", notification.largeIcon);
                    }
                    sendBroadcast(i);
                } else if (!AlbumArtUtils.musicPackages.contains(packageName)) {
                    List<CharSequence> texts = event.getText();
                    if (texts.size() > 0) {
                        String firstLine = texts.get(0).toString();
                        Intent i = new Intent("com.pelrolor.lock.action.ACTION_SHOW_APP_MESSAGE");
                        i.setPackage(getPackageName());
                        i.putExtra("EXTRA_PKGNAME", packageName);
                        i.putExtra("EXTRA_CONTENT_TEXT", firstLine);
                        if (!TextUtils.isEmpty(firstLine)) {
                            sendBroadcast(i);
                        }
                    }
                }

            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Set the type of events that this service wants to listen to.
        // Others
        // won't be passed to this service.
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        // Events of this type arrive at most once per 100 ms.
        info.notificationTimeout = 100;
        // Set the type of feedback your service will provide.
        info.feedbackType = 64;
        this.setServiceInfo(info);
    }

    @Override
    public void onInterrupt() {
    }
}
