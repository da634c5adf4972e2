/*
 * Tracks screen on and off broadcasts and stores the result in the static screenOn flag. It
 * notifies observers with that value as a Boolean, then rebroadcasts it as the custom screen
 * on/off action that BatteryHelper listens for. The receiver is registered on the first observer
 * and unregistered when the last one leaves, so BatteryHelper only learns of screen changes while
 * this helper has an observer.
 */
package com.pelrolor.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Observable;
import java.util.Observer;

/**
 * Helper class for monitoring the screen state of the system, the Observer
 * would be notified if the screen state changed. In most time, when the
 * screen turns off as the user presses the power key, or turns on as the
 * user presses the power key.
 */
public class ScreenStateHelper extends Observable {
    private ScreenReceiver receiver;
    private Context appContext;
    private static ScreenStateHelper instance;
    private static final Object LOCK = new Object();
    /**
     * Public and static so code without the instance can read the last state. It is true until the
     * first screen broadcast is received.
     */
    public static boolean screenOn  = true;
    private Intent screenIntent;
    
    private ScreenStateHelper(Context context) {
        receiver = new ScreenReceiver();
        appContext = context.getApplicationContext();
        // One Intent object is reused for every rebroadcast, and putExtra overwrites the same key
        // each time.
        screenIntent = new Intent("com.pelrolor.lock.action.lcustome_scrren_on_off");
     }

    public static ScreenStateHelper getInstance(Context appContext) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ScreenStateHelper(appContext);
            }
            return instance;
        }
    }

    class ScreenReceiver extends BroadcastReceiver {
        private boolean registered = false;

        public ScreenReceiver() {
        }
        
        public boolean isRegistered() {
            return registered;
        }
        
        public void unregister(Context context) {
            if (context != null) {
                context.unregisterReceiver(this);
                registered = false;
            }
        }
        
        public void register(Context context) {
            if (context != null) {
                final IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.setPriority(1000);
                context.registerReceiver(this, filter);
                registered = true;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            setChanged();

            // Any action other than ACTION_SCREEN_ON counts as off, and the filter admits only the
            // screen on and off actions.
            screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            notifyObservers(screenOn);
            
            // Observers are notified before the rebroadcast. The broadcast goes out through the
            // application context to any receiver of the custom action.
            screenIntent.putExtra("com.pelrolor.lock.action.lcustome_scrren_on_off", screenOn);
            appContext.sendBroadcast(screenIntent);
        }
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        if (countObservers() > 0 && !receiver.isRegistered()) {
            receiver.register(appContext);
        }
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        if (countObservers() == 0 && receiver.isRegistered()) {
            receiver.unregister(appContext);
        }
    }
}
