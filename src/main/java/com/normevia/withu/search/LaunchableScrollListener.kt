/*
 * Keeps the alphabet index in step with the app list while the user scrolls the list. When the
 * scroll began on the list, the first fully visible item position is turned into a section index.
 * That index is highlighted on the bubble scroller if the scroller is visible, or else the
 * horizontal wheel scrolls to it if the wheel is visible. The fragment's touched-view id is
 * cleared when scrolling stops.
 */
package com.normevia.withu.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cdflynn.android.library.scroller.BubbleScroller
import com.kit.widget.recyclerview.ScrollRecyclerView
import com.leochuan.ScaleLayoutManager
import com.normevia.withu.app.widget.recyclerview.LauncherLinearLayoutManager
import lib.kit.res.R

class LaunchableScrollListener(
        private val scrollRecyclerView: ScrollRecyclerView,
        private val fragment: AppsByAlphabetFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                fragment.setTouchedViewId(0)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (fragment.isReady()) {
            // While the fragment is flagged ready, one scroll event is used up clearing the flag
            // and leaves the index untouched.
            fragment.isReady(false)
            return
        }
        // Only scrolls whose touch began on this list update the index, because the wheel sets its
        // own id when touched.
        if (fragment.getTouchedViewId() == R.id.launchableRecyclerView) {
            if (fragment.getView<BubbleScroller>(R.id.bubbleScroller).visibility == View.VISIBLE) {
                (scrollRecyclerView.layoutManager as LauncherLinearLayoutManager)
                        .findFirstCompletelyVisibleItemPosition()
                        .apply {
                            fragment.getView<BubbleScroller>(R.id.bubbleScroller).setHighlightedSection(fragment.findSectionIndexFor(this))
                        }
            } else if (fragment.getView<RecyclerView>(R.id.horizontalWheelView).visibility == View.VISIBLE) {
                (scrollRecyclerView.layoutManager as LauncherLinearLayoutManager)
                        .findFirstCompletelyVisibleItemPosition()
                        .apply {
                            (fragment.getView<RecyclerView>(R.id.horizontalWheelView).layoutManager as ScaleLayoutManager?)?.let {
                                it.scrollToPosition(fragment.findSectionIndexFor(this))
                            }
                        }
            }
        }
    }
}
