/*
 * A shared click listener whose onClick does nothing, so a view it is attached to takes clicks
 * without acting.
 */
package com.normevia.assistant.assistant.fragment;

import android.view.View;

/**
 * Swallows clicks on the intercept view.
 */
final class InterceptClickListener implements View.OnClickListener {
    public static final InterceptClickListener instance = new InterceptClickListener();

    @Override
    public final void onClick(View view) {
    }
}
