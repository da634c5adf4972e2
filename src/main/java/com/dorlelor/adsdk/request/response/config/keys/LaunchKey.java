package com.dorlelor.adsdk.request.response.config.keys;

/**
 * Fixed keys of the SDK's launch configuration.
 */
public enum LaunchKey {
    /** Package the SDK's adapter classes live in; adapter names in configs are resolved to it. */
    PS_PKG_NAME("com.dorlelor.adsdk");

    private final String value;

    LaunchKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
