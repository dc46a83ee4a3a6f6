/*
 * Stand-in for the layout manager of the ViewPagerLayoutManager library (com.leochuan, not served):
 * written from the app's calls (WheelViewInitCoroutine, LaunchableScrollListener).
 */
package com.leochuan;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal wheel: items sit side by side with a fixed space between them, the list is padded so
 * that the first and the last item can reach the centre, and items shrink and fade with their
 * distance from the centre.
 */
public class ScaleLayoutManager extends LinearLayoutManager {
    private final int itemSpace;
    private float minScale = 1f;
    private float minAlpha = 1f;
    private float moveSpeed = 1f;
    private boolean centerOnTop;
    private RecyclerView recyclerView;

    private final RecyclerView.ItemDecoration spacing = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            outRect.left = itemSpace / 2;
            outRect.right = itemSpace - itemSpace / 2;
        }
    };

    /**
     * Builder: the space between items (px) and the wheel's look.
     */
    public static class Builder {
        private final Context context;
        private final int itemSpace;
        private float minScale = 0.8f;
        private float minAlpha = 1f;
        private float moveSpeed = 1f;

        public Builder(Context context, int itemSpace) {
            this.context = context;
            this.itemSpace = itemSpace;
        }

        /**
         * The scale of an item half the list's width away from the centre (1 at the centre).
         */
        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        /**
         * The alpha of an item half the list's width away from the centre (1 at the centre).
         */
        public Builder setMinAlpha(float minAlpha) {
            this.minAlpha = minAlpha;
            return this;
        }

        /**
         * How far the wheel moves for a finger's movement (1 follows the finger).
         */
        public Builder setMoveSpeed(float moveSpeed) {
            this.moveSpeed = moveSpeed;
            return this;
        }

        /**
         * The layout manager.
         */
        public ScaleLayoutManager build() {
            ScaleLayoutManager manager = new ScaleLayoutManager(context, itemSpace);
            manager.minScale = minScale;
            manager.minAlpha = minAlpha;
            manager.moveSpeed = moveSpeed > 0 ? moveSpeed : 1f;
            return manager;
        }
    }

    public ScaleLayoutManager(Context context, int itemSpace) {
        super(context, HORIZONTAL, false);
        this.itemSpace = itemSpace;
    }

    /**
     * Draws the item nearest the centre above its neighbours.
     */
    public void setEnableBringCenterToFront(boolean centerOnTop) {
        this.centerOnTop = centerOnTop;
        applyTransforms();
    }

    /**
     * The adapter position of the item nearest the centre, or RecyclerView.NO_POSITION when the
     * wheel is empty.
     */
    public int getCurrentPosition() {
        View center = findCenterView();
        return center == null ? RecyclerView.NO_POSITION : getPosition(center);
    }

    /**
     * Brings the item to the centre (the list's padding puts an item's start there).
     */
    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.setClipToPadding(false);
        view.addItemDecoration(spacing);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(spacing);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        centerPadding();
        applyTransforms();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int wanted = Math.round(dx * moveSpeed);
        if (wanted == 0 && dx != 0) wanted = dx > 0 ? 1 : -1;
        int moved = super.scrollHorizontallyBy(wanted, recycler, state);
        applyTransforms();
        // All of dx counts as used while the wheel moved as far as asked, so a fling goes on.
        return moved == wanted ? dx : Math.round(moved / moveSpeed);
    }

    /**
     * Pads the list by half of its width less half an item, so the first and last items can reach
     * the centre.
     */
    private void centerPadding() {
        final RecyclerView view = recyclerView;
        if (view == null || getChildCount() == 0 || getWidth() == 0) return;
        View child = getChildAt(0);
        int itemWidth = getDecoratedMeasuredWidth(child);
        final int padding = Math.max(0, (getWidth() - itemWidth) / 2);
        if (view.getPaddingLeft() != padding || view.getPaddingRight() != padding) {
            view.post(() -> view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom()));
        }
    }

    private View findCenterView() {
        int center = getWidth() / 2;
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private void applyTransforms() {
        int half = getWidth() / 2;
        if (half == 0) return;
        View center = centerOnTop ? findCenterView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
            float fraction = Math.min(1f, Math.abs(childCenter - half) / (float) half);
            float scale = 1f - (1f - minScale) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(1f - (1f - minAlpha) * fraction);
            child.setTranslationZ(child == center ? 1f : 0f);
        }
    }
}
