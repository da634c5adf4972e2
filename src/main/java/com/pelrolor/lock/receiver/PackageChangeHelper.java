/*
 * Turns package install and removal broadcasts into Observable notifications that carry a Boolean.
 * The value is true for ACTION_PACKAGE_ADDED and false for the other action the filter admits,
 * which is removal. The receiver is registered with the application context when the first
 * observer is added and unregistered when the last one is removed through deleteObserver.
 */
package com.pelrolor.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Observable;
import java.util.Observer;

/**
 * Helper class for monitoring the package change of the system, the Observer
 * would be notified if any application is installed or uninstalled.
 */
public class PackageChangeHelper extends Observable {

    private static PackageChangeHelper instance;
    private PackageReceiver receiver;
    private Context appContext;

    private PackageChangeHelper(Context context) {
        receiver = new PackageReceiver();
        appContext = context.getApplicationContext();
    }

    /**
     * Keeps the application context from the first caller, and later calls ignore their argument.
     */
    public static PackageChangeHelper getInstance(Context appContext) {
        if (instance == null) {
            instance = new PackageChangeHelper(appContext);
        }
        return instance;
    }

    private class PackageReceiver extends BroadcastReceiver {
        private boolean registered = false;
        
        public PackageReceiver() {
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
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package broadcasts carry a package: data URI, so without this scheme the filter
                // would match none of them.
                filter.addDataScheme("package");
                filter.setPriority(1000);
                context.registerReceiver(this, filter);
                registered = true;
            }
        }

        public void onReceive(Context context, Intent intent) {
            // setChanged is needed first, because Observable's notifyObservers does nothing unless
            // the changed flag is set.
            setChanged();

            final boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
            notifyObservers(added);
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
