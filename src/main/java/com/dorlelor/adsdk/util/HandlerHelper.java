package com.dorlelor.adsdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorlelor.adsdk.request.callback.HandlerCallback;

import java.lang.ref.WeakReference;

/**
 * Main-thread handlers that do not keep their owner alive.
 */
public final class HandlerHelper {

    private HandlerHelper() {
    }

    /**
     * Passes messages to its callback while the callback is still referenced elsewhere.
     */
    public static class WeakHandler extends Handler {
        private final WeakReference<HandlerCallback> callback;

        public WeakHandler(HandlerCallback callback) {
            super(Looper.getMainLooper());
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            HandlerCallback target = this.callback.get();
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
