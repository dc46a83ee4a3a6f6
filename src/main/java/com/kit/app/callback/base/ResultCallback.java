package com.kit.app.callback.base;

/**
 * Receives the values an asynchronous request answers with, in the order the request gives them
 * (e.g. a location request puts its location first).
 */
public interface ResultCallback {
    void onResult(Object[] args);
}
