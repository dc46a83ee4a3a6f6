/*
 * Turns RecyclerView scroll callbacks into the higher-level events of ScrollListener. The
 * constructor registers one internal OnScrollListener that forwards every state change and scroll
 * step to the two dispatch methods. Those methods keep the last scroll state and the last offset
 * in fields, so each event can be compared with the one before it. scrollTo works out the distance
 * from the current offsets and scrolls by that amount.
 */
package com.kit.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that reports its scrolling to {@link ScrollListener}s (start and stop, direction,
 * offset, reaching either end) and that, unlike RecyclerView, honours {@link #scrollTo(int, int)}.
 */
public class ScrollRecyclerView extends RecyclerView {

    /**
     * Filled by addScrollListener, which skips null and duplicates; listeners are called in the
     * order they were added.
     */
    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    /**
     * Starts idle, so the first drag or fling after construction is reported as a start.
     */
    private int lastScrollState = SCROLL_STATE_IDLE;
    /**
     * Offset along the scrolling axis after the last step; dispatchScrolled passes its previous
     * value to onScrollDown.
     */
    private int scrollOffset;

    public ScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered once here, so every scroll of this view reaches the dispatchers without
        // callers adding any RecyclerView listener.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                dispatchScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                dispatchScrolled(dx, dy);
            }
        });
    }

    /** Adds a listener; it hears of every scroll from now on. */
    public void addScrollListener(@Nullable ScrollListener listener) {
        // contains compares with equals, so adding an equal listener a second time still leaves
        // one entry and one callback per event.
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * Scrolls so that the content's scroll offsets become {@code x} and {@code y}. (0, 0) brings
     * the first item of the content (the last one of a reversed layout) into view exactly.
     */
    @Override
    public void scrollTo(int x, int y) {
        LayoutManager layoutManager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        // Without a layout manager there are no offsets to compute, so the call does nothing.
        if (layoutManager == null) {
            return;
        }
        // Stops any running fling first, so the offsets read below are not changed by that fling
        // before scrollBy runs.
        stopScroll();
        // For (0, 0) with at least one item, this jumps to the first item's position instead of
        // using the computed offsets.
        if (x == 0 && y == 0 && adapter != null && adapter.getItemCount() > 0) {
            // In a reversed LinearLayoutManager the content starts at the last adapter position;
            // for example, 20 items give position 19.
            boolean reversed = layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getReverseLayout();
            scrollToPosition(reversed ? adapter.getItemCount() - 1 : 0);
            return;
        }
        // An axis that cannot scroll gets no distance. Example: vertical offset 300 and y = 100
        // give dy = -200, which scrolls 200 px back towards the start.
        int dx = layoutManager.canScrollHorizontally() ? x - computeHorizontalScrollOffset() : 0;
        int dy = layoutManager.canScrollVertically() ? y - computeVerticalScrollOffset() : 0;
        // When the view is already at the target, scrollBy is not called.
        if (dx != 0 || dy != 0) {
            scrollBy(dx, dy);
        }
    }

    /**
     * Vertical unless the layout manager scrolls horizontally; with no layout manager the vertical
     * axis is used.
     */
    private boolean scrollsVertically() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager == null || !layoutManager.canScrollHorizontally();
    }

    private void dispatchScrollStateChanged(int newState) {
        // The previous state tells a start (idle to moving) from a stop (moving to idle); a change
        // between dragging and settling reaches listeners only through onScrollStateChanged.
        int oldState = lastScrollState;
        lastScrollState = newState;
        // Loops over a copy, so a listener that adds another listener during the callback does not
        // break the loop.
        for (ScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, newState);
            if (oldState == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
                listener.onScrollStarted(this, newState);
            } else if (oldState != SCROLL_STATE_IDLE && newState == SCROLL_STATE_IDLE) {
                listener.onScrollStopped(this, newState);
            }
        }
    }

    private void dispatchScrolled(int dx, int dy) {
        boolean vertical = scrollsVertically();
        int oldOffset = scrollOffset;
        // Read back from RecyclerView after each step rather than summed from the deltas.
        scrollOffset = vertical ? computeVerticalScrollOffset() : computeHorizontalScrollOffset();
        int delta = vertical ? dy : dx;
        // canScroll with -1 asks about the start and with 1 about the end; both are computed once,
        // before any listener runs.
        boolean atStart = vertical ? !canScrollVertically(-1) : !canScrollHorizontally(-1);
        boolean atEnd = vertical ? !canScrollVertically(1) : !canScrollHorizontally(1);
        for (ScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
            listener.onScrollChanged(this, scrollOffset);
            if (delta > 0) {
                // Receives the offset from before this step: going from 200 by dy = 50 gives
                // onScrollChanged 250 and onScrollDown 200.
                listener.onScrollDown(this, oldOffset);
                if (atEnd) {
                    listener.onScrollToBottom();
                }
            } else if (delta < 0) {
                // Negated so the distance is positive: dy = -30 is reported as 30.
                listener.onScrollUp(this, -delta);
                if (atStart) {
                    listener.onScrollToTop();
                }
            }
        }
    }
}
