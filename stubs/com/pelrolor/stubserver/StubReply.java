package com.pelrolor.stubserver;

import java.nio.charset.StandardCharsets;

/**
 * The answer of a {@link Route}: status, content type and body bytes.
 */
public class StubReply {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public StubReply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with a JSON text (e.g. {@code org.json.JSONObject.toString()}). */
    public static StubReply json(Object json) {
        return text(200, "application/json; charset=utf-8", String.valueOf(json));
    }

    /** A text answer with the given status and content type. */
    public static StubReply text(int status, String contentType, String text) {
        return new StubReply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with raw bytes, e.g. an image read from stubs/data. */
    public static StubReply bytes(String contentType, byte[] body) {
        return new StubReply(200, contentType, body);
    }
}
