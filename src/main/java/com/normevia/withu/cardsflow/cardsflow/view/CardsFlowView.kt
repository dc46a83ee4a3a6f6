package com.normevia.withu.cardsflow.cardsflow.view

import com.normevia.withu.app.mvpbase.ContextProvider
import com.normevia.withu.launcherwidget.LauncherWidgetHost
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper
import lib.app.data.cards.bean.CardsFlowDate

/**
 * The cards flow as its presenter drives it: the date line, the cards in the order of the card types (a full
 * reload is [clearCards], one reload call per card type, then [onCardsLoaded]) and the hosted app widgets. The
 * reload calls come from background coroutines; each does its view work on the main thread before it returns.
 */
interface CardsFlowView : ContextProvider {

    /**
     * The host the cards flow's app widgets live in.
     */
    val widgetHost: LauncherWidgetHost?

    /**
     * Shows the stored widget with that id: its card in the flow, added when the widget is new.
     */
    suspend fun refreshWidget(appWidgetId: Int)

    /**
     * The widgets loaded for a request other than the flow's own load: each is shown.
     */
    fun onWidgetListReady(list: List<AppWidgetProviderInfoWrapper>, requestId: Int)

    /**
     * Shows the date line.
     */
    fun setSummaryText(summaryDate: CardsFlowDate)

    /**
     * Takes every card out of the flow; a full reload starts (main thread).
     */
    fun clearCards()

    /**
     * The full reload is done (main thread).
     */
    fun onCardsLoaded()

    suspend fun reloadStocks()

    /**
     * The suggested apps card.
     */
    suspend fun reloadBeneMind()

    suspend fun reloadVolume()

    suspend fun reloadShortcuts()

    suspend fun reloadGroupTileViews()

    suspend fun reloadGroupViews()

    suspend fun reloadAssistantSuggest()

    suspend fun reloadRemoteViewsNotifications()

    suspend fun reloadNotifications()
}
