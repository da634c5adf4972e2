/*
 * Shows the lock-screen notification panel as a window added through WindowManager. While the
 * panel is not shown, it keeps arriving notifications in a static list with an unread count. With
 * the panel up, add and remove calls go to the NotificationLayout. Otherwise they edit the static
 * list and count, and LockScreenManager is told to redraw its message badge. show attaches the
 * layout once until hide detaches it, and pressing back closes the panel.
 */
package com.pelrolor.lock.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.R;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.ztui.lockscreen.LockScreen;
import com.pelrolor.lock.ztui.lockscreen.NotificationLayout;

import java.util.ArrayList;
import java.util.List;

public class NotificationOverlay {
    /**
     * Created lazily without synchronization. The context from the first call is kept for all
     * later calls.
     */
    private static NotificationOverlay mInstance;

    private Context mContext;
    private WindowManager windowManager;

    private NotificationLayout layout;
    /**
     * Static guard against adding the layout twice. It is set only after inflation succeeds and is
     * cleared in hide.
     */
    public static boolean showing = false;

    /**
     * Newest entries sit at index 0, because both insert paths add at the front.
     */
    public static List<NotificationInfo> notifications = new ArrayList<>();

    public static int unreadCount = 0;

    private WindowManager.LayoutParams layoutParams;

    /**
     * The WindowManager comes from the application object rather than from c, so it does not
     * depend on which context created the overlay.
     */
    public NotificationOverlay(Context c) {
        mContext = c;
        windowManager = (WindowManager) LockerApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
    }

    public static NotificationOverlay getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new NotificationOverlay(c);
        }
        return mInstance;
    }

    public void show(LockScreen lockScreen) {
        if (!showing) {
            layout = (NotificationLayout) LayoutInflater.from(LockerApplication.getInstance()).inflate(R.layout.layout_notification, null);

            if(layout != null) {
                showing = true;
                layout.setLockScreen(lockScreen);
                // Focusable in touch mode so the layout receives key events, including the back
                // key handled below.
                layout.setFocusableInTouchMode(true);
                layout.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (showing) {
                                hide();
                                // hide has already reset unreadCount, so the badge is redrawn with
                                // 0.
                                LockScreenManager.getInstance(mContext).showMessageAt(unreadCount);
                            }
                            // Back is consumed even when the panel is no longer showing, so it
                            // never reaches other handlers.
                            return true;

                        } else {
                            return false;
                        }
                    }
                });
                layoutParams = ImageUtils.createLayoutParams(mContext);
                windowManager.addView(layout, layoutParams);
            }
        }
    }

    public void updateContent(String songName, String artist) {
        if(layout != null) {
            layout.setMusicInfo(artist, songName);
        }

    }

    public void refresh() {
        if(layout != null) {
            layout.refreshMusicMode();
        }
    }

    public void setActive(boolean active) {
        if(layout != null) {
            layout.setMusicPlaying(active);
        }
    }
    /**
     * The message panel is hidden and the count is cleared even when no layout is attached. Only
     * the window removal and the layout refresh depend on it.
     */
    public void hide() {
        LockScreenManager.getInstance(mContext).hideMessagePanel();
        unreadCount = 0;
        LockScreenManager.getInstance(mContext).showMessageAt(unreadCount);
        if(layout != null) {
            windowManager.removeView(layout);
            layout = null;
            showing = false;
            LockScreenManager.getInstance(mContext).refreshLockScreenLayout();
        }
    }

    public void addNotification(NotificationInfo n) {
        if(layout != null) {
            layout.addNotification(n);
        } else {
            // The list is scanned from the end for an entry with the same key. A match is replaced
            // unless the new entry comes from this app, or unless its package is in
            // ImageUtils.ignoredPackages and its text differs. In those cases the new entry is
            // added as a separate item and the old one stays.
            boolean added = false;
            for (int i = notifications.size() - 1; i >= 0; i--) {
                NotificationInfo not = notifications.get(i);
                if (not.getNotificationKey() != null && not.getNotificationKey().equals(n.getNotificationKey())) {
                    if (!"com.pelrolor.lock".equals(n.getPackageName()) &&
                            (!ImageUtils.ignoredPackages.contains(n.getPackageName()) || not.getText().equals(n.getText()))) {
                        added = true;
                        // The replaced entry's bitmap is recycled and cleared before the entry is
                        // dropped.
                        if (not.getBitmap() != null) {
                            not.getBitmap().recycle();
                            not.setBitmap((Bitmap) null);
                        }
                        // Decrementing and then incrementing leaves unreadCount unchanged, so a
                        // replacement still counts as one unread item.
                        unreadCount--;
                        notifications.remove(i);
                        unreadCount++;
                        notifications.add(0, n);
                        // the new entry now sits at index 0; going on would match and recycle it
                        break;
                    }
                }
            }
            if (!added) {
                unreadCount++;
                notifications.add(0, n);
            }
        }

    }

    public void removeNotification(String notificationKey, boolean sync) {
        if(layout != null) {
            layout.removeNotification(notificationKey, sync);
        } else {
            // Every entry with the key is removed, and the count drops once for each. The i--
            // revisits the index that the next element shifts into.
            for (int i = 0; i < notifications.size(); i++) {
                NotificationInfo not = notifications.get(i);
                if (not.getNotificationKey() != null && not.getNotificationKey().equals(notificationKey)) {
                    unreadCount--;
                    notifications.remove(i--);
                }
            }
            // sync is used only by the layout path. Here the badge is simply redrawn with the new
            // count.
            LockScreenManager.getInstance(mContext).showMessageAt(unreadCount);
        }
    }
}
