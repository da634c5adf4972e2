/*
 * Reports to observers, as a Boolean, whether a call is in progress: false when the call state is
 * idle, and true when the phone is ringing or off hook. One PhoneStateListener is attached to
 * TelephonyManager for call-state events when the first observer is added, and detached with
 * LISTEN_NONE when the last one is removed.
 */
package com.pelrolor.lock.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Helper class for listening to the phone state, to provide a mean
 * to listen to any phone call in progress.
 */
public class PhoneStateHelper extends Observable {
    private PhoneCallListener listener;
    private TelephonyManager telephonyManager;
    static final Object LOCK = new Object();
    private static PhoneStateHelper instance;

    public static PhoneStateHelper getInstance(Context appContext) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PhoneStateHelper(appContext);
            }
            return instance;
        }
    }

    private PhoneStateHelper(Context context) {
        // Uses the caller's context directly for the system service, whereas the other helpers
        // keep the application context.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        listener = new PhoneCallListener();
    }

    class PhoneCallListener extends PhoneStateListener {
        private boolean listening = false;

        public PhoneCallListener() {
            super();
        }
        
        public void startListening(TelephonyManager tm) {
            tm.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            // The listening flag follows the registration, so addObserver and deleteObserver
            // neither register twice nor detach a listener that is not attached.
            listening = true;
        }

        public void stopListening(TelephonyManager tm) {
            tm.listen(this, PhoneStateListener.LISTEN_NONE);
            listening = false;
        }
        
        public boolean isListening() {
            return listening;
        }
        
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // setChanged must come before notifyObservers. Ringing and off hook both map to true,
            // so a call counts as in progress from the first ring.
            setChanged();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    notifyObservers(false);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    notifyObservers(true);
                    break;
            }
        }
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        if (countObservers() > 0 && !listener.isListening()) {
            listener.startListening(telephonyManager);
        }
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        if (countObservers() == 0 && listener.isListening()) {
            listener.stopListening(telephonyManager);
        }
    }
}
