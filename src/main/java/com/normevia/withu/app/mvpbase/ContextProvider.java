/*
 * Single-method contract for supplying an Android Context, which may be null.
 */
package com.normevia.withu.app.mvpbase;

import android.content.Context;

import org.jetbrains.annotations.Nullable;

public interface ContextProvider {
    @Nullable
    Context getContext();
}
