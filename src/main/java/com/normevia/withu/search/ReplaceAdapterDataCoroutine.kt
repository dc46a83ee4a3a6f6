/*
 * Replaces the recycler view's QuickAdapter data with the given list, and returns null if no
 * adapter is set.
 */
package com.normevia.withu.search

import androidx.recyclerview.widget.RecyclerView
import com.normevia.withu.app.adapter.QuickAdapter

class ReplaceAdapterDataCoroutine(private val recyclerView: RecyclerView, private val list: List<*>) {
    operator fun invoke(): Unit? {
        return (recyclerView.adapter as QuickAdapter<Any?, *, *, *>?)?.run {
            setList(list)
        }
    }
}
