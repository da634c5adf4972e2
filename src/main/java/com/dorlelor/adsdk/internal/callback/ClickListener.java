package com.dorlelor.adsdk.internal.callback;

/**
 * Told when the user clicks an ad view.
 */
public interface ClickListener {
    void onClick();
}
