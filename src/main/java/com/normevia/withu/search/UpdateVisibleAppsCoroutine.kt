/*
 * Refreshes the alphabet app list and its index from a new set of launchables. It takes the first
 * group from LaunchableGrouper and builds sections from it. It passes those sections to whichever
 * index the alphabetSearchIndexItemsIndex setting picks. It then gives the same group to the list
 * adapter and scrolls the list to the top.
 */
package com.normevia.withu.search

import cdflynn.android.library.scroller.BubbleScroller
import com.kit.widget.recyclerview.ScrollRecyclerView
import com.normevia.withu.data.setting.SettingData
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.launcher.group.LaunchableGrouper
import lib.kit.res.R

class UpdateVisibleAppsCoroutine(
        private val fragment: AppsByAlphabetFragment,
        private val launchables: ArrayList<LaunchableInfo>
) {
    suspend operator fun invoke() {
        (LaunchableGrouper.group(launchables)[0] as MutableList<LaunchableInfo>).let { batchLaunchables ->
            with(fragment) {
                buildSectionsFor(batchLaunchables).apply sections@{
                    // Index style: 0 uses the bubble scroller, 1 the alphabet wheel
                    when (SettingData.getSetting("alphabetSearchIndexItemsIndex", Int::class.java) ?: 0) {
                        // If the setting is missing it defaults to 0, and any value other than 0
                        // or 1 leaves both indexes unchanged.
                        0 -> {
                            // The nullable type check also passes when the indicator is null, so
                            // only an indicator of some other type skips the update.
                            if (getView<BubbleScroller>(R.id.bubbleScroller).sectionIndicator is AlphabetBubbleIndicator?) {
                                updateBubbleSections(
                                        getView<BubbleScroller>(R.id.bubbleScroller).sectionIndicator as AlphabetBubbleIndicator?,
                                        this@sections
                                )
                            }
                        }
                        1 -> setAlphabetWheelViewSectionList(this@sections)
                    }
                }
                getView<ScrollRecyclerView>(R.id.launchableRecyclerView).also {
                    // Without an adapter the new group is stored nowhere, but the list still
                    // scrolls to the top.
                    if (it.adapter != null) {
                        (getView<ScrollRecyclerView>(R.id.launchableRecyclerView).adapter as LaunchableAlphabetAdapter).updateLaunchables(batchLaunchables)
                    }
                }.scrollTo(0, 0)
            }
        }
    }
}
