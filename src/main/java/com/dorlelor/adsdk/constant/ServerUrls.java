package com.dorlelor.adsdk.constant;

/**
 * Endpoints of the SDK's ad server.
 */
public final class ServerUrls {
    /** Placement configuration: which sources to walk, in order. */
    public static final String CONFIG_URL = "http://ads.dorlelor.example/v1/config";
    /** The server's own (house) ads for a slot. */
    public static final String AD_URL = "http://ads.dorlelor.example/v1/ads";

    private ServerUrls() {
    }
}
