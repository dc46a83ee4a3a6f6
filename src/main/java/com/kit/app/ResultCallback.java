package com.kit.app;

/**
 * Receives the data an asynchronous read hands back (null when there is none).
 */
public interface ResultCallback<T> {
    void onResult(T data);
}
