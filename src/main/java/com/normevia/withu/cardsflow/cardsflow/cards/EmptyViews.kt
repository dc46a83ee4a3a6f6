package com.normevia.withu.cardsflow.cardsflow.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.normevia.withu.R

/**
 * The empty views of the cards flow's lists: one line of text (its TextView has the id text).
 */
object EmptyViews {
    @JvmStatic
    fun create(context: Context, parent: ViewGroup?, @StringRes text: Int): TextView {
        val view = LayoutInflater.from(context).inflate(R.layout.emptyview_cards_flow, parent, false)
        val textView = view.findViewById<TextView>(R.id.text)
        textView.setText(text)
        return textView
    }
}
