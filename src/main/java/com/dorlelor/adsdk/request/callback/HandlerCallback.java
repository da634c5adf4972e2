package com.dorlelor.adsdk.request.callback;

import android.os.Message;

/**
 * Receives the messages of a {@link com.dorlelor.adsdk.util.HandlerHelper.WeakHandler}.
 */
public interface HandlerCallback {
    void handleMessage(Message msg);
}
