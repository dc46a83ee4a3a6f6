package com.kit.app.task.action;

/**
 * A step to run next, handed to code that decides when (and on which thread) to run it.
 */
public interface NextAction {
    void next();
}
