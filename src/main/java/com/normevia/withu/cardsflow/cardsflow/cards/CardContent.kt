package com.normevia.withu.cardsflow.cardsflow.cards

/**
 * The content of a card of the cards flow that can show its data again.
 */
interface CardContent {
    fun refresh()
}
