package com.kit.app;

/**
 * Receives the result of a step that finishes later (a dialog choice, a load).
 */
public interface Callback<T> {
    void call(T result);
}
