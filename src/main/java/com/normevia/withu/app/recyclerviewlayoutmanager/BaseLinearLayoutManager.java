package com.normevia.withu.app.recyclerviewlayoutmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.kit.util.log.Log2;

/**
 * Linear layout manager for lists whose data is replaced while they are shown: it runs no
 * predictive item animations, and it logs a failing layout pass (such as RecyclerView's
 * "Inconsistency detected") instead of throwing it. The linear sibling of BaseGridLayoutManager.
 */
public class BaseLinearLayoutManager extends LinearLayoutManager {

    public BaseLinearLayoutManager(@Nullable Context context) {
        super(context);
    }

    public BaseLinearLayoutManager(@Nullable Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** No pre-layout pass for predictive item animations. */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /** A layout pass that throws is logged and dropped; the next pass lays the list out again. */
    @Override
    public void onLayoutChildren(@Nullable RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Log2.logException(e);
        }
    }
}
