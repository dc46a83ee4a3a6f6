/*
 * Builds a scrolling flow of cards inside a fragment and places each card when its presenter asks.
 * A full reload starts with clearCards and ends with onCardsLoaded. In between, each reload call
 * creates its content view once (kept in a field), wraps it once in a card kept in cards, and
 * appends that card, so the flow follows the order of the calls. Outside a reload these calls only
 * refresh content, except that a newly shown widget is appended and its card type saved. The
 * reload methods suspend, do their view work on the main dispatcher and leave the follow-up
 * loading to the presenter or to coroutine helpers.
 */
package com.normevia.withu.cardsflow.cardsflow

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.view.AssistantView
import app.launcher.AppSettings
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kit.permission.PermissionUtils
import com.kit.utils.intent.IntentBuilder
import com.normevia.withu.R
import com.normevia.withu.app.mvpbase.MVPBaseFragment
import com.normevia.withu.cardsflow.cardsflow.cards.AssistantSuggestView
import com.normevia.withu.cardsflow.cardsflow.cards.CardContent
import com.normevia.withu.cardsflow.cardsflow.cards.CardsFlowCard
import com.normevia.withu.cardsflow.cardsflow.cards.EmptyViews
import com.normevia.withu.cardsflow.cardsflow.cards.ShortcutsCardView
import com.normevia.withu.cardsflow.cardsflow.cards.VolumeCardView
import com.normevia.withu.cardsflow.cardsflow.presenter.CardsFlowPresenter
import com.normevia.withu.cardsflow.cardsflow.presenter.NotificationCardsCoroutine
import com.normevia.withu.cardsflow.cardsflow.presenter.RecentStatusChangedCoroutine
import com.normevia.withu.cardsflow.cardsflow.presenter.RemoteViewsCardsCoroutine
import com.normevia.withu.cardsflow.cardsflow.view.CardsFlowView
import com.normevia.withu.data.setting.SettingData
import com.normevia.withu.group.ApplicationDisplayWindowAdapter
import com.normevia.withu.group.CardsFlowGroupAdapter
import com.normevia.withu.launcher.LauncherDataHub
import com.normevia.withu.launcher.widget.BeneMindView
import com.normevia.withu.launcherwidget.LauncherWidgetHost
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper
import com.normevia.withu.launcherwidget.widget.LauncherWidgetManager
import com.normevia.withu.notification.StatusNotificationAdapter
import com.normevia.withu.notification.StatusNotificationManager
import com.normevia.withu.notification.StatusRemoteViewsNotificationAdapter
import com.normevia.withu.shortcuts.ShortcutManager
import com.normevia.withu.tinytools.stock.StockIndexLayout
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.app.data.cards.bean.CardsFlowDate
import lib.app.data.cards.bean.CardsType
import lib.app.data.widget.WidgetStore
import lib.launcher.data.db.GroupInfoRepository
import lib.launcher.data.db.LaunchableInfoRepository
import androidx.lifecycle.lifecycleScope

/**
 * The cards flow: the date and weather at the top, then the cards in the order of the card types its
 * [CardsFlowPresenter] loads from the settings (recent notifications, ongoing notifications with their own
 * layouts, suggested apps, shortcuts, stock indexes, volume, assistant suggestions, hosted app widgets), with a
 * toolbar to add a widget or a shortcut. A long press on a widget offers to remove it.
 */
open class CardsFlowFragment : MVPBaseFragment<CardsFlowView, CardsFlowPresenter>(), CardsFlowView {

    /**
     * Public for reading and set only in initViews; reading it before initViews has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scrollView: NestedScrollView
        private set

    private var cardsContainer: LinearLayout? = null
    private var toolbar: View? = null
    private var emptyView: View? = null
    private var dateText: TextView? = null
    private var dateDetailText: TextView? = null
    private var line2Text: TextView? = null

    /**
     * Each card content is created by its reload method on first use and reused on later reloads;
     * onDestroyView nulls all of them, so a new view builds fresh ones.
     */
    private var notificationList: RecyclerView? = null
    private var remoteNotificationList: RecyclerView? = null
    private var beneMindView: BeneMindView? = null
    private var stockIndexLayout: StockIndexLayout? = null
    private var volumeView: VolumeCardView? = null
    private var shortcutsView: ShortcutsCardView? = null
    private var suggestView: AssistantSuggestView? = null
    private var groupView: ListCard<*>? = null
    private var tileView: ListCard<*>? = null

    /**
     * The card of each content view, made once.
     */
    private val cards = HashMap<View, CardsFlowCard>()

    /**
     * The card of each shown widget, by widget id.
     */
    private val widgetCards = SparseArray<CardsFlowCard>()

    /**
     * Above 0 while a full reload runs (between clearCards and onCardsLoaded); only then are cards put in order.
     * Main thread only.
     */
    private var cardsLoading = 0

    override fun getLayoutId(): Int = R.layout.fragment_cards_flow

    override fun createPresenter(): CardsFlowPresenter = CardsFlowPresenter()

    /**
     * The view of the suggested apps card.
     */
    open fun createBeneMindView(context: Context): BeneMindView = BeneMindView(context)

    override fun initViews(layout: View) {
        super.initViews(layout)
        scrollView = layout.findViewById(R.id.scrollView)
        cardsContainer = layout.findViewById(R.id.cardsContainer)
        toolbar = layout.findViewById(R.id.cardsFlowToolbar)
        emptyView = layout.findViewById(R.id.tvCardsEmpty)
        dateText = layout.findViewById(R.id.tvDate)
        dateDetailText = layout.findViewById(R.id.tvDateDetail)
        line2Text = layout.findViewById(R.id.tvLine2)
        // Placeholder for the second summary line; other code can reach the line through
        // getLine2Text to replace it.
        line2Text?.setText(R.string.default_weather_cards_flow)

        // As the main screen's weather intent: location first, then the weather is fetched and its screen opened.
        layout.findViewById<View>(R.id.layoutSummary).setOnClickListener {
            // The click can arrive after the fragment has been detached, when activity is null;
            // the click is then ignored.
            val activity = activity ?: return@setOnClickListener
            // Both location permissions are asked for in one request; the weather load and the
            // weather screen start only when the callback reports them granted, and otherwise
            // nothing happens.
            PermissionUtils.request(activity, getString(R.string.permission_rationale_locate_weather), { _, granted ->
                if (granted) {
                    presenter.locationAndWeatherIfNeed()
                    IntentBuilder.get().setTarget(activity, "TARGET_WEATHER").start(activity)
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        layout.findViewById<View>(R.id.btnAddWidget).setOnClickListener {
            presenter.pickAppWidget()
        }
        layout.findViewById<View>(R.id.btnAddShortcut).setOnClickListener {
            activity?.let { ShortcutManager.pickShortcut(it, getString(R.string.cards_flow_add_shortcut)) }
        }
        // Groups changed in a group's panel or editor show at once.
        LauncherDataHub.getGroupLiveData().observe(this) { groupView?.refresh() }
    }

    /**
     * Registers the status notification listener that onDestroyView unregisters, so each view
     * registers and unregisters exactly once.
     */
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        presenter.registerStatusNotificationListener()
        presenter.loadAppWidgets()
    }

    override fun onResume() {
        super.onResume()
        // Every resume re-reads the date, the weather and the saved card types, so changes made on
        // another screen take effect on return.
        presenter.refreshDate()
        presenter.locationAndWeatherIfNeed()
        presenter.refreshCardsFlowTypesIfNeed()
        // Groups and apps changed elsewhere show once the screen is back.
        groupView?.refresh()
        tileView?.refresh()
    }

    override fun onDestroyView() {
        presenter.unregisterStatusNotificationListener()
        // The caches are cleared so that cards wrapping views of the destroyed layout are never
        // reused; with widgetCards empty, the next refreshWidget builds a new card for each
        // widget.
        cards.clear()
        widgetCards.clear()
        notificationList = null
        remoteNotificationList = null
        beneMindView = null
        stockIndexLayout = null
        volumeView = null
        shortcutsView = null
        suggestView = null
        groupView = null
        tileView = null
        cardsContainer = null
        // Resets the reload counter, so a reload that never reached onCardsLoaded cannot make the
        // next view place cards as if a reload were still running.
        cardsLoading = 0
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to the presenter together with the current activity, which may
        // be null.
        presenter.handleAppWidgetResult(activity, requestCode, resultCode, data)
    }

    fun getLine2Text(): TextView? = line2Text

    fun getNotificationList(): RecyclerView? = notificationList

    fun getRemoteNotificationList(): RecyclerView? = remoteNotificationList

    fun getBeneMindView(): BeneMindView? = beneMindView

    fun getStockIndexLayout(): StockIndexLayout? = stockIndexLayout

    fun getShortcutView(): CardContent? = shortcutsView

    fun getDisplayWindowView(): CardContent? = tileView

    fun getGroupView(): CardContent? = groupView

    /**
     * Can be called from any thread, because onMain moves the change onto the main thread.
     */
    fun hideToolbar() {
        onMain { toolbar?.visibility = View.GONE }
    }

    fun showToolbar() {
        onMain { toolbar?.visibility = View.VISIBLE }
    }

    override val widgetHost: LauncherWidgetHost?
        get() = LauncherWidgetManager.getInstance().host

    override fun setSummaryText(summaryDate: CardsFlowDate) {
        // A null date or detail clears the text instead of leaving the previous one in place.
        dateText?.text = summaryDate.date ?: ""
        dateDetailText?.text = summaryDate.detail ?: ""
    }

    override fun clearCards() {
        // A counter rather than a flag lets overlapping reloads nest: two clearCards calls give 2,
        // and ordering stays on until both onCardsLoaded calls have brought it back to 0. All
        // cards are removed here, and placeCard adds them back as each reload call arrives.
        cardsLoading++
        cardsContainer?.removeAllViews()
    }

    override fun onCardsLoaded() {
        // The counter never drops below 0, so an onCardsLoaded without a matching clearCards
        // leaves it unchanged.
        if (cardsLoading > 0) {
            cardsLoading--
        }
        // Decided from the cards placed so far; for example, a reload that placed no card leaves
        // childCount at 0, and the empty view is shown.
        emptyView?.visibility = if ((cardsContainer?.childCount ?: 0) == 0) View.VISIBLE else View.GONE
    }

    override suspend fun reloadStocks() {
        // placed is false when the fragment has no context, and then the stock refresh is skipped.
        // The refresh runs after this block, on the caller's dispatcher.
        val placed = withContext(Dispatchers.Main) {
            val context = context ?: return@withContext false
            val layout = stockIndexLayout ?: StockIndexLayout(context).also { stockIndexLayout = it }
            placeCard(cardOf(layout, R.string.cards_flow_stocks))
            true
        }
        if (placed) {
            presenter.refreshStockLayoutIfNeed()
        }
    }

    override suspend fun reloadBeneMind() {
        withContext(Dispatchers.Main) {
            // Needs the activity, which is passed to the overridable createBeneMindView; when the
            // fragment is detached the card is skipped.
            val activity = activity ?: return@withContext
            val view = beneMindView ?: createBeneMindView(activity).also { beneMindView = it }
            placeCard(cardOf(view, R.string.cards_flow_bene_mind))
            presenter.refreshBeneMindViewIfNeed()
        }
    }

    override suspend fun reloadVolume() {
        withContext(Dispatchers.Main) {
            val context = context ?: return@withContext
            val view = volumeView ?: VolumeCardView(context).also { volumeView = it }
            placeCard(cardOf(view, R.string.cards_flow_volume))
            // refresh runs on every call, so a call made outside a full reload only updates an
            // existing card.
            view.refresh()
        }
    }

    override suspend fun reloadShortcuts() {
        withContext(Dispatchers.Main) {
            val context = context ?: return@withContext
            val view = shortcutsView ?: ShortcutsCardView(context).also { shortcutsView = it }
            placeCard(cardOf(view, R.string.cards_flow_shortcuts))
            view.refresh()
        }
    }

    /**
     * The apps tile card (APPLICATION_GROUP_TILE): the launcher's stored apps; a tap opens one.
     */
    override suspend fun reloadGroupTileViews() {
        withContext(Dispatchers.Main) {
            val context = context ?: return@withContext
            // load is called on every refresh, and here refresh runs inside this Main block, so
            // the repository query runs on the main thread.
            val view = tileView ?: ListCard(context, ApplicationDisplayWindowAdapter()) {
                LaunchableInfoRepository.queryAll()
            }.also { tileView = it }
            placeCard(cardOf(view, 0))
            view.refresh()
        }
    }

    /**
     * The app groups card (APPLICATION_GROUP): the stored groups; a tap opens the group's panel.
     */
    override suspend fun reloadGroupViews() {
        withContext(Dispatchers.Main) {
            val context = context ?: return@withContext
            // As with the tile card, the group query runs on the main thread each time refresh is
            // called from this block.
            val view = groupView ?: ListCard(context, CardsFlowGroupAdapter()) { GroupInfoRepository.getGroups() }
                .also { groupView = it }
            placeCard(cardOf(view, R.string.application_groups))
            view.refresh()
        }
    }

    override suspend fun reloadAssistantSuggest() {
        withContext(Dispatchers.Main) {
            val context = context ?: return@withContext
            val view = suggestView ?: AssistantSuggestView(context).also { suggestView = it }
            // A suggestion goes into the assistant's input when the cards flow is shown in the assistant panel.
            view.onSuggestionClick = { text -> (parentFragment as? AssistantView)?.setHintText(text) }
            placeCard(cardOf(view, R.string.cards_flow_assistant_suggest))
            view.refresh()
        }
    }

    override suspend fun reloadRemoteViewsNotifications() {
        val placed = withContext(Dispatchers.Main) {
            val context = context ?: return@withContext false
            val list = remoteNotificationList ?: RecyclerView(context).also {
                it.layoutManager = LinearLayoutManager(context)
                it.isNestedScrollingEnabled = false
                it.adapter = StatusRemoteViewsNotificationAdapter()
                // Shown once there are ongoing notifications to show.
                it.visibility = View.GONE
                remoteNotificationList = it
            }
            placeCard(cardOf(list, 0))
            true
        }
        if (placed) {
            // coroutineScope returns only after every coroutine started in it has finished, so
            // this method suspends until the helper's work is done.
            coroutineScope {
                with(RemoteViewsCardsCoroutine(presenter)) { run() }
            }
        }
    }

    override suspend fun reloadNotifications() {
        val placed = withContext(Dispatchers.Main) {
            val context = context ?: return@withContext false
            val list = notificationList ?: RecyclerView(context).also {
                it.layoutManager = LinearLayoutManager(context)
                it.isNestedScrollingEnabled = false
                val adapter = StatusNotificationAdapter()
                it.adapter = adapter
                adapter.setEmptyView(EmptyViews.create(context, it, R.string.emtpyview_notification_none_desc))
                notificationList = it
            }
            placeCard(cardOf(list, R.string.cards_flow_notifications))
            // Checked on every reload, so the hint appears whenever notification access is missing
            // at that moment.
            showNotificationAccessHint(list)
            true
        }
        if (placed) {
            // Both helpers run inside one coroutineScope, which waits for all coroutines started
            // in it before the card is asked to lay out again below.
            coroutineScope {
                with(NotificationCardsCoroutine(presenter)) { run() }
                with(RecentStatusChangedCoroutine()) { run() }
            }
            withContext(Dispatchers.Main) {
                // The list may have been nulled by onDestroyView in the meantime; then nothing is
                // done.
                notificationList?.let { cards[it]?.requestLayout() }
            }
        }
    }

    override suspend fun refreshWidget(appWidgetId: Int) {
        // The stored wrapper is read off the main thread; an id with no stored wrapper ends the
        // call with nothing shown.
        val wrapper = withContext(Dispatchers.IO) { WidgetStore.get(appWidgetId) } ?: return
        val added = withContext(Dispatchers.Main) {
            // The fragment may have lost its view while the store was being read.
            if (!isAdded || cardsContainer == null) {
                return@withContext false
            }
            var card = widgetCards[appWidgetId]
            if (card == null) {
                // A card is built only once per widget id; when the presenter returns no host
                // view, nothing is shown and no card type is saved.
                val hostView = presenter.getWidgetView(wrapper) ?: return@withContext false
                hostView.setOnLongClickListener {
                    confirmRemoveWidget(wrapper)
                    true
                }
                (hostView.parent as? ViewGroup)?.removeView(hostView)
                card = CardsFlowCard(requireContext(), hostView, 0)
                widgetCards.put(appWidgetId, card)
            }
            LauncherWidgetManager.getInstance().startListening()
            // There are three outcomes. Inside a full reload, the card is ordered like the others
            // and the type list is left alone. Outside one, a card not yet in the flow is appended
            // and reported as added. A card that is already shown stays where it is.
            if (cardsLoading > 0) {
                placeCard(card)
                false
            } else if (card.parent == null) {
                // A widget added outside a full reload goes at the end, and into the card types.
                cardsContainer?.addView(card)
                emptyView?.visibility = View.GONE
                true
            } else {
                false
            }
        }
        if (added) {
            // Only a card newly appended outside a reload saves its type, so a reload that places
            // widgets again does not save them a second time.
            addWidgetCardType(appWidgetId)
        }
    }

    override fun onWidgetListReady(list: List<AppWidgetProviderInfoWrapper>, requestId: Int) {
        // Without a view there is no lifecycle owner, and the list is dropped. Otherwise the
        // widgets are refreshed one after another in the view's scope, which is cancelled together
        // with the view.
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            for (wrapper in list) {
                refreshWidget(wrapper.appWidgetId)
            }
        }
    }

    /**
     * Puts the widget's card type at the end of the saved card types (once), then lets the presenter take the
     * new list.
     */
    private suspend fun addWidgetCardType(appWidgetId: Int) {
        withContext(Dispatchers.IO) {
            // An entry matches only when both the type string and the widget id are equal, so a
            // second call for the same id saves nothing. For example, saved [(T,5)] with id 7
            // gives [(T,5),(T,7)].
            val type = presenter.getCardsFlowId().toString()
            val types: CopyOnWriteArrayList<CardsType> = SettingData.getCardsTypes() ?: CopyOnWriteArrayList()
            if (types.none { it.type == type && it.appWidgetId == appWidgetId }) {
                types.add(CardsType(type, appWidgetId))
                SettingData.saveCardsTypes(types)
            }
        }
        // Called even when nothing was saved; the presenter decides whether the types changed.
        presenter.refreshCardsFlowTypesIfNeed()
    }

    private fun confirmRemoveWidget(wrapper: AppWidgetProviderInfoWrapper) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.cards_flow_remove_widget)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                widgetCards[wrapper.appWidgetId]?.let { cardsContainer?.removeView(it) }
                // The card leaves both the flow and the map before the presenter removes the
                // widget, so a later refreshWidget for the same id would build a new card.
                widgetCards.remove(wrapper.appWidgetId)
                presenter.removeLauncherAppWidget(wrapper)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Without notification access nothing is read, so the empty list says so, and a tap on it opens the system's
     * setting.
     */
    private fun showNotificationAccessHint(list: RecyclerView) {
        // With access granted, the empty view keeps the text and the click behaviour it was
        // created with.
        if (StatusNotificationManager.isEnabled()) {
            return
        }
        // A list without an adapter ends the call here.
        val adapter = list.adapter as StatusNotificationAdapter? ?: return
        adapter.emptyLayout?.findViewById<TextView>(R.id.text)?.setText(R.string.emtpyview_notification_desc)
        adapter.emptyLayout?.setOnClickListener {
            StatusNotificationManager.requestPermission(it.context)
        }
    }

    /**
     * Each content view gets exactly one card, so a title passed on later calls for the same view
     * is ignored.
     */
    private fun cardOf(content: View, @StringRes title: Int): CardsFlowCard =
        cards.getOrPut(content) { CardsFlowCard(content.context, content, title) }

    /**
     * During a full reload, moves the card to the end of the flow, so the cards follow the order of the reload
     * calls; outside one the flow stays as it is.
     */
    private fun placeCard(card: CardsFlowCard) {
        val container = cardsContainer ?: return
        // Outside a reload the card is not added at all, so a card type reloaded for the first
        // time then stays hidden until the next full reload.
        if (cardsLoading <= 0) {
            return
        }
        (card.parent as? ViewGroup)?.removeView(card)
        container.addView(card)
    }

    private fun onMain(block: () -> Unit) {
        // Runs the block at once on the main thread; otherwise it is posted to the view, or to the
        // activity when there is no view. With neither, the block is dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            // view.post returns a Boolean, so the activity is used only when view is null.
            view?.post(block) ?: activity?.runOnUiThread(block)
        }
    }
}

/**
 * A card's grid (as many columns as the desktop) of what load gives, read again on each refresh.
 */
private class ListCard<T>(context: Context, val adapter: BaseQuickAdapter<T, *>, val load: () -> List<T>) :
    RecyclerView(context), CardContent {
    init {
        // The column count is read once, when the card is built; later changes show only in a
        // newly built card.
        layoutManager = GridLayoutManager(context, AppSettings.getInstance().getDesktopColumnCount())
        isNestedScrollingEnabled = false
        setAdapter(adapter)
    }

    /**
     * Replaces the whole list with a fresh load on each call, on the caller's thread.
     */
    override fun refresh() = adapter.setList(load())
}
