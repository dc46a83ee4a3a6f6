/*
 * Stand-in for the scroll helper of the ViewPagerLayoutManager library (com.leochuan, not served):
 * written from the app's call (WheelViewInitCoroutine).
 */
package com.leochuan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll helper.
 */
public final class ScrollHelper {
    private ScrollHelper() {
    }

    /**
     * Smoothly scrolls the list until the given child sits at its centre (the centre of the area
     * inside its padding), along the axes the layout manager scrolls.
     */
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        if (recyclerView == null || targetView == null) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) return;
        int dx = 0;
        int dy = 0;
        if (manager.canScrollHorizontally()) {
            int center = recyclerView.getPaddingLeft()
                    + (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / 2;
            dx = (targetView.getLeft() + targetView.getRight()) / 2 - center;
        }
        if (manager.canScrollVertically()) {
            int center = recyclerView.getPaddingTop()
                    + (recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / 2;
            dy = (targetView.getTop() + targetView.getBottom()) / 2 - center;
        }
        if (dx != 0 || dy != 0) {
            recyclerView.smoothScrollBy(dx, dy);
        }
    }
}
