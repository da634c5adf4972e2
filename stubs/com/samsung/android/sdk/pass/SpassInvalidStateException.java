/*
 * Stand-in for the Samsung Pass SDK's SpassInvalidStateException (a device SDK that can't be had
 * here): type 1 means no finger is registered.
 */
package com.samsung.android.sdk.pass;

public class SpassInvalidStateException extends IllegalStateException {
    private final int type;

    public SpassInvalidStateException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
