package com.normevia.withu.search

import cdflynn.android.library.scroller.BubbleScroller

/**
 * The section titles (A-Z and #) that the A-Z list's bubble scroller shows.
 */
class AlphabetBubbleIndicator : BubbleScroller.SectionIndicator {
    private val titles = ArrayList<String>()

    fun setSections(sectionTitles: List<String>) {
        titles.clear()
        titles.addAll(sectionTitles)
    }

    override fun getSectionCount(): Int = titles.size

    override fun getSectionTitle(position: Int): String = titles.getOrNull(position) ?: ""
}
