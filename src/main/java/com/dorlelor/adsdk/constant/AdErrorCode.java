/*
 * Maps each error condition to the short string listeners get through onAdError; getValue returns
 * it, so ERROR_NO_FILL gives "no_fill".
 */
package com.dorlelor.adsdk.constant;

/**
 * Error codes handed to the listeners' onAdError as strings.
 */
public enum AdErrorCode {
    ERROR_NO_FILL("no_fill"),
    ERROR_TIMEOUT("timeout"),
    /**
     * AdHandler sends this for any failure to fetch or parse a reply, not only network errors.
     */
    ERROR_NETWORK("network_error"),
    ERROR_CLASS_NOT_FOUND("class_not_found"),
    ERROR_ADAPTER_NOT_FOUND("adapter_not_found"),
    ERROR_UNKNOW_ERROR_DRAW_BANNER("draw_banner_error");

    private final String value;

    AdErrorCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
