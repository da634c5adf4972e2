package com.pelrolor.stubserver;

/**
 * Stand-in for one path of a remote host that the app calls: computes the answer for a request.
 * Register it with one line in {@link Routes}.
 */
public interface Route {

    /** Answers the request; an exception is answered with status 500. */
    StubReply answer(StubRequest request) throws Exception;
}
