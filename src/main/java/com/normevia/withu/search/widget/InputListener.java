package com.normevia.withu.search.widget;

import androidx.annotation.NonNull;

/**
 * Follows the input of an on-screen keypad (T9LayoutView, QWERTLayoutView): the whole text after each edit, and
 * the keypad's clear, delete, switch and done keys. Only {@link #onTextChanged(String)} must be implemented.
 */
public interface InputListener {

    /**
     * The keypad's whole text after an edit ("" once cleared).
     */
    void onTextChanged(@NonNull String input);

    /**
     * The text is about to be cleared.
     */
    default void onClear() {
    }

    /**
     * A character was deleted.
     */
    default void onDelete() {
    }

    /**
     * The input was confirmed.
     */
    default void onConfirm() {
    }

    /**
     * The keypad's done key (T9's "#", QWERT's done): confirms the input, see {@link #onConfirm()}.
     */
    default void onDone() {
        onConfirm();
    }

    /**
     * The keypad's switch key (to the other keypad).
     */
    default void onSwitch() {
    }
}
