package com.kit.app.event.listener;

/**
 * A step to run later, when its time comes.
 */
public interface NextListener {
    void next();
}
