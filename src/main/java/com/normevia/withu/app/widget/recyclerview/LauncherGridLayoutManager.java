package com.normevia.withu.app.widget.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.kit.util.log.Log2;

/**
 * Grid layout manager of the group editor, whose items are dragged, added and removed while it is
 * shown: it runs no predictive item animations and logs a failing layout pass instead of throwing
 * it. Unlike BaseGridLayoutManager it always scrolls, whatever the launcher layout.
 */
public class LauncherGridLayoutManager extends GridLayoutManager {

    public LauncherGridLayoutManager(@Nullable Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /** No pre-layout pass for predictive item animations. */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /** A layout pass that throws is logged and dropped; the next pass lays the grid out again. */
    @Override
    public void onLayoutChildren(@Nullable RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Log2.logException(e);
        }
    }
}
