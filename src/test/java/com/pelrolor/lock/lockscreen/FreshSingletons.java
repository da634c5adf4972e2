package com.pelrolor.lock.lockscreen;

import com.pelrolor.lock.activity.plugin.applauncher.cover.AppDb;
import com.pelrolor.lock.activity.plugin.music.cache.MusicCache;
import com.pelrolor.lock.activity.plugin.notification.NotificationAppLoader;
import com.pelrolor.lock.activity.plugin.notification.database.NotificationCacheManager;
import com.pelrolor.lock.db.LockerDatabaseHelper;
import com.pelrolor.lock.db.SharedPrefStore;
import com.pelrolor.lock.receiver.BatteryHelper;
import com.pelrolor.lock.receiver.PackageChangeHelper;
import com.pelrolor.lock.receiver.PhoneStateHelper;
import com.pelrolor.lock.receiver.ScreenStateHelper;
import com.pelrolor.lock.utils.image.BitmapCache;
import com.pelrolor.lock.utils.relock.AudioReturnTimer;
import com.pelrolor.lock.ztui.CurtainView;
import com.pelrolor.lock.ztui.lockscreen.HeaderScrollView;
import com.pelrolor.lock.ztui.lockscreen.NotificationLayout;
import com.pelrolor.lock.ztui.lockscreen.RightCellLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps static fields from one test to the next, so the singletons that hold an earlier
 * test's application (and its database) are dropped before each lock-screen test.
 */
public final class FreshSingletons {
    private static final Class<?>[] SINGLETONS = {LockScreenManager.class, NotificationOverlay.class,
            ScreenStateHelper.class, PhoneStateHelper.class, BatteryHelper.class, PackageChangeHelper.class,
            SharedPrefStore.class, LockerDatabaseHelper.class, AudioReturnTimer.class, BitmapCache.class,
            AppDb.class, NotificationCacheManager.class, MusicCache.class, NotificationAppLoader.class};
    private static final Class<?>[] TAP_GUARDS = {NotificationLayout.class, RightCellLayout.class,
            HeaderScrollView.class, CurtainView.class};

    public static void reset() throws Exception {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        ScreenStateHelper.screenOn = true;
        // The lock screen's views take taps closer together, by the wall clock, than a few hundred
        // ms for one: an earlier test's last tap is forgotten.
        for (Class<?> type : TAP_GUARDS) {
            Field lastTap = type.getDeclaredField(type == CurtainView.class ? "lastTapTime" : "lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
        }
        NotificationOverlay.showing = false;
        NotificationOverlay.notifications.clear();
        NotificationOverlay.unreadCount = 0;
    }
}
