/*
 * Keeps the last known battery plug type, status and level in one shared BatteryStatus and
 * republishes it to observers. The broadcast receiver is registered when the first observer is
 * added and unregistered when the last one is removed. Besides battery changes it listens for the
 * custom screen on/off broadcast that ScreenStateHelper sends. While screenOn is false it still
 * updates status in memory, but it neither saves it to SettingsStore nor notifies observers.
 */
package com.pelrolor.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.pelrolor.lock.prefs.SettingsStore;

import java.util.Observable;
import java.util.Observer;

/**
 * Publishes battery status to observers and saves it to SettingsStore, but only while the screen is
 * on.
 */
public class BatteryHelper extends Observable {
	
	private BatteryReceiver receiver;
    private Context appContext;
    /**
     * The same object is passed to every notification, so observers hold a reference whose fields
     * change on the next battery broadcast.
     */
    private BatteryStatus status = new BatteryStatus();
    private static BatteryHelper instance;
    private static final Object LOCK = new Object();
    /**
     * Starts true so that battery changes are published before any screen broadcast arrives.
     */
    private boolean screenOn  = true;
    
    public static class BatteryStatus {
        public int plugType;
        public int level;
        public int status;

        public String toString() {
            return "status:" + status + ", plugType:" + plugType;
        }
    }
    
    private SettingsStore prefs;
    
    private BatteryHelper(Context context) {
        receiver = new BatteryReceiver();
        appContext = context.getApplicationContext();
        prefs = SettingsStore.getInstance(appContext);
        // These starting values match the defaults onReceive uses when an extra is missing.
        status.plugType = 0;
        status.status = 1;
        status.level = 70;
    }

    public static BatteryHelper getInstance(Context appContext) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BatteryHelper(appContext);
            }
            return instance;
        }
    }
    
    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        // Registers on the first observer. Later additions find the receiver already registered.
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
    
    private class BatteryReceiver extends BroadcastReceiver {
        private boolean registered = false;
        
        public BatteryReceiver() {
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
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                filter.addAction("com.pelrolor.lock.action.lcustome_scrren_on_off");
                context.registerReceiver(this, filter);
                registered = true;
            }
        }

        public void onReceive(Context context, Intent intent) {
        	if("com.pelrolor.lock.action.lcustome_scrren_on_off".equals(intent.getAction()))
            {
            	// A missing extra counts as screen on.
            	screenOn = intent.getBooleanExtra("com.pelrolor.lock.action.lcustome_scrren_on_off", true);
            }
            else
            {
        	  status.plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
              status.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
              status.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 70);
            }
            
            // A screen-on broadcast also reaches this point, so turning the screen on saves and
            // publishes the status gathered while it was off. setChanged has to come first because
            // Observable's notifyObservers does nothing without it.
            if(screenOn)
            {
            	setChanged();
            	 prefs.setInt("PLUGGED_STATUS", status.plugType);
                 prefs.setInt("BATTERY_LEVEL", status.level);
                 prefs.setInt("BATTERY_STATUS", status.status);
                 notifyObservers(status);
            }
        }
    }
	

}
