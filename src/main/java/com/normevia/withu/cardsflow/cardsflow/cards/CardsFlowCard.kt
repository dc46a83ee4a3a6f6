package com.normevia.withu.cardsflow.cardsflow.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.normevia.withu.R

/**
 * One card of the cards flow: a rounded panel with an optional title over its content. While the content is
 * hidden (GONE) the card takes no room at all, so a card whose list is switched off leaves no gap.
 */
class CardsFlowCard(context: Context, val content: View, @StringRes title: Int) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.card_cards_flow, this, true)
        val titleView = findViewById<TextView>(R.id.tvCardTitle)
        if (title != 0) {
            titleView.setText(title)
        } else {
            titleView.visibility = View.GONE
        }
        findViewById<FrameLayout>(R.id.cardContent).addView(
            content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (content.visibility == View.GONE) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
