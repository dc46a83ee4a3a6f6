/*
 * A GridLayoutManager that turns off predictive item animations, stops vertical scrolling while
 * the launcher config's selected layout item has a row span of zero, and catches any exception
 * thrown during child layout, logging it instead of letting it propagate. Every other call goes
 * straight to GridLayoutManager.
 */
package com.normevia.withu.app.recyclerviewlayoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.kit.util.log.Log2;
import common.launcher.config.layout.LauncherConfig;
import app.launcher.LayoutItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseGridLayoutManager extends GridLayoutManager {

    public BaseGridLayoutManager(@Nullable Context context, int spanCount) {
        super(context, spanCount);
    }

    public BaseGridLayoutManager(@Nullable Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public BaseGridLayoutManager(@Nullable Context context, @NotNull AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Orientation is fixed to VERTICAL; only the span count and reverse flag are chosen by the
     * caller.
     */
    public BaseGridLayoutManager(@Nullable Context context, int spanCount, boolean reverseLayout) {
        super(context, spanCount, VERTICAL, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false tells RecyclerView to skip the pre-layout pass that predictive
        // animations need, so item changes use simple animations.
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        LayoutItem item = LauncherConfig.config.getSelectedItem();
        // A null selected item does not block scrolling; the parent's answer is used then.
        if (item != null && item.getRowSpan() == 0) {
            return false;
        }
        return super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(@Nullable RecyclerView.Recycler recycler, @NotNull RecyclerView.State state) {
        // A failed layout pass is logged and swallowed, so the RecyclerView keeps whatever partial
        // layout the parent produced instead of crashing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Log2.logException(e);
        }
    }

}
