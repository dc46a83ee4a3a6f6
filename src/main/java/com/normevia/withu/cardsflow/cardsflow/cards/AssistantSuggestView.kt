/*
 * Loads the phrases of a string-array resource into a vertical list and hands a tapped phrase to
 * the click callback. The init block wires the layout manager, adapter and click listener, then
 * calls refresh once, so the list is filled as soon as the view exists.
 */
package com.normevia.withu.cardsflow.cardsflow.cards

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normevia.withu.R

/**
 * The cards flow's assistant suggestions card: things to say to the assistant (the string array
 * assistant_suggestions); a tap hands the phrase to [onSuggestionClick].
 */
class AssistantSuggestView(context: Context) : FrameLayout(context), CardContent {

    val recyclerView: RecyclerView = RecyclerView(context)

    var onSuggestionClick: ((String) -> Unit)? = null

    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_assistant_suggest) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tvSuggestion, item)
        }
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, this list does not scroll together with a scrolling parent,
        // and with WRAP_CONTENT height it lays out all its rows.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The position is read through getOrNull, so a tap on a position the current data no
        // longer holds does nothing, and nothing is reported while no callback is set.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.getOrNull(position)?.let { onSuggestionClick?.invoke(it) }
        }
        refresh()
    }

    override fun refresh() {
        // Each call replaces the whole list with a new copy of the array.
        adapter.setNewData(resources.getStringArray(R.array.assistant_suggestions).toMutableList())
    }
}
