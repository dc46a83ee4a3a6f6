package com.kit.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a {@link ScrollRecyclerView} tells its listeners about its scrolling. Every method has an
 * empty default, so a listener overrides only what it needs. "Down" means the content moves on
 * towards its end (the finger moves up), "up" back towards its start.
 */
public interface ScrollListener {

    /** The list started moving (dragged or flung) after being idle; {@code status} is the new scroll state. */
    default void onScrollStarted(ScrollRecyclerView view, int status) {
    }

    /** Every change of the scroll state (RecyclerView.SCROLL_STATE_*). */
    default void onScrollStateChanged(ScrollRecyclerView view, int newState) {
    }

    /** The list came to rest; {@code status} is the new (idle) scroll state. */
    default void onScrollStopped(ScrollRecyclerView view, int status) {
    }

    /** Every scroll step, with the distance moved. */
    default void onScrolled(RecyclerView view, int dx, int dy) {
    }

    /** Every scroll step, with the list's new scroll offset along its scrolling axis. */
    default void onScrollChanged(ScrollRecyclerView view, int newScrollY) {
    }

    /** A step towards the end of the content; {@code oldScrollY} is the offset before the step. */
    default void onScrollDown(ScrollRecyclerView view, int oldScrollY) {
    }

    /** A step back towards the start of the content; {@code offset} is the distance moved. */
    default void onScrollUp(ScrollRecyclerView view, int offset) {
    }

    /** A step back towards the start reached the start: the list cannot scroll further back. */
    default void onScrollToTop() {
    }

    /** A step towards the end reached the end: the list cannot scroll further on. */
    default void onScrollToBottom() {
    }
}
