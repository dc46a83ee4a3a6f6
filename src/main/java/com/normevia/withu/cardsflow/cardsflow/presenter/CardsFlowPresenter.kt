/*
 * Runs a launcher cards-flow screen: it reads the ordered list of card types from settings,
 * falling back to a bundled JSON default, and asks the view to rebuild each card in that order. It
 * also keeps the date, weather, stock, brightness, notification and app-widget cards current.
 * Shared state is the current card-type list, a flag that is raised while that list is being
 * refreshed, and two timestamps that hold weather and bene-mind refreshes to one per five minutes.
 * Slow work runs on Dispatchers.IO inside lifecycleScope, and view changes go back through
 * withUiContext. Most entry points first check that the fragment is added before touching its
 * views. Widget-host events arrive through LauncherWidgetCallback and are served from a weakly
 * held cache of host views keyed by appWidgetId.
 */
package com.normevia.withu.cardsflow.cardsflow.presenter

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.google.gson.reflect.TypeToken
import com.kit.app.AppExecutor
import com.kit.app.callback.base.ResultCallback
import com.kit.app.core.AppMaster
import com.kit.ui.base.withUiContext
import com.normevia.withu.app.mvpbase.BasePresenter
import com.normevia.withu.cardsflow.cardsflow.CardsFlowFragment
import com.normevia.withu.cardsflow.cardsflow.view.CardsFlowView
import com.normevia.withu.data.cache.UserCache
import com.normevia.withu.data.setting.SettingData
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.launcherwidget.LauncherWidgetCallback
import com.normevia.withu.launcherwidget.LauncherWidgetHost
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper
import com.normevia.withu.launcherwidget.widget.LauncherAppWidgetHostView
import com.normevia.withu.launcherwidget.widget.LauncherWidgetManager
import com.normevia.withu.notification.StatusNotificationAdapter
import com.normevia.withu.notification.StatusNotificationHolder
import com.normevia.withu.notification.StatusNotificationManager
import com.normevia.withu.notification.StatusRemoteViewsNotificationAdapter
import com.normevia.withu.notification.bean.StatusBarNotificationWrapper
import com.normevia.withu.tinytools.stock.StockIndex
import com.normevia.withu.tinytools.stock.StockIndexLayout
import com.normevia.withu.weather.BaiduWeather
import com.normevia.withu.weather.BaiduWeatherEntity
import lib.app.data.cards.bean.CardsFlowDate
import lib.app.data.cards.bean.CardsType
import lib.app.data.utils.PingYinUtils
import lib.app.data.widget.WidgetStore
import app.kit.log.LogTime
import lib.kit.location.LocationHelper
import lib.kit.res.R
import base.core.util.AssetUtils
import lib.core.utils.ValueUtils
import lib.kit.utils.DateUtils
import lib.kit.utils.GsonHelper
import lib.kit.utils.ListUtils
import lib.kit.utils.LunarCalendar
import lib.kit.utils.ResWrapper
import lib.kit.utils.StringUtils
import lib.kit.utils.log.LogUtils
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as both the MVP presenter and the LauncherWidgetCallback, so widget-host events and card
 * reloads reach the same view. getCardsFlowFragment casts that view to CardsFlowFragment, so the
 * view must be that fragment or null.
 */
open class CardsFlowPresenter : BasePresenter<CardsFlowView>(), LauncherWidgetCallback {

    /**
     * Host views keyed by appWidgetId and held weakly. Once a view is no longer referenced
     * anywhere else it can be collected, and getWidgetView then builds a new one.
     */
    private val widgetViewCache = SparseArray<WeakReference<LauncherAppWidgetHostView>>()
    /**
     * Raised for the length of refreshCardsFlowTypesIfNeed(Boolean). addLauncherAppWidget reads it
     * to decide whether to wait first.
     */
    private var refreshingCardsFlowTypes: Boolean = false

    /**
     * The card types currently shown, in display order, or null before the first load.
     * removeLauncherAppWidget removes entries from it while iterating, which a
     * CopyOnWriteArrayList permits because its iterator walks a snapshot.
     */
    private var cardsTypes: CopyOnWriteArrayList<CardsType>? = null

    /**
     * Time of the last bene-mind refresh, used by the five-minute limit in
     * refreshBeneMindViewIfNeed.
     */
    private var lastBeneMindTime: Long = 0

    /**
     * Time of the last weather request. locationAndWeatherIfNeed compares it against 300000 ms
     * (five minutes).
     */
    private var lastWeatherTime: Long = 0

    private fun getCardsFlowFragment(): CardsFlowFragment? {
        return view as CardsFlowFragment?
    }

    /**
     * A trailing "市" is removed first, so "北京市" becomes "北京". The name is then converted to
     * lowercase pinyin and sent to BaiduWeather. The reply is written into the line-2 text as the
     * weather plus the formatted temperature.
     */
    private fun updateWeather(cityIn: String?) {
        var city = cityIn
        if (city != null && city.endsWith("市")) {
            city = city.substring(0, city.length - 1)
        }
        // The check runs after stripping, so a city that was only "市" ends up empty and shows the
        // default weather text, just as null does.
        if (city == null || city.isBlank()) {
            if (getCardsFlowFragment()?.isDetached == true) {
                return
            }
            val line2: TextView? = getCardsFlowFragment()?.getLine2Text()

            line2?.setText(ResWrapper.getString(R.string.default_weather_cards_flow))
            return
        }

        val weather = BaiduWeather.getInstance()
        weather.fetchWeather(
            PingYinUtils.getPingYin(city).lowercase(Locale.getDefault()),
            object : BaiduWeather.OnWeatherCallback {
                override fun onWeather(entity: BaiduWeatherEntity?) {
                    if (getCardsFlowFragment()?.isDetached == true) {
                        return
                    }
                    if (entity == null) {
                        return
                    }
                    if (ListUtils.isEmpty(entity.results)) {
                        return
                    }

                    if (entity.results[0]
                            .weatherData == null
                    ) {
                        return
                    }

                    // Only the first result and its first day are used as "today".
                    val weatherData = entity.results[0].weatherData
                    val today: BaiduWeatherEntity.WeatherData? = if (weatherData != null) {
                        weatherData[0]
                    } else {
                        null
                    }

                    val curWeather: TextView? = getCardsFlowFragment()?.getLine2Text()
                    // If today has no weather text, an empty string takes its place, and
                    // formatTemperature still receives today, possibly null.
                    curWeather?.setText(
                        ResWrapper.formatString(
                            R.string.weather_and_wendu,
                            if (today?.weather != null) today.weather else "",
                            BaiduWeatherEntity.formatTemperature(today)
                        )
                    )
                }
            }
        )
    }

    override fun getLauncherWidgetHost(): LauncherWidgetHost? {
        return view?.widgetHost
    }

    /**
     * When the cache has no live view for this id, the widget manager is asked to create one. If
     * the manager returns null, a bare host view is built on the application context and bound to
     * the provider info. A non-null view is therefore returned and cached on every call.
     */
    override fun getWidgetView(appWidgetWrapper: AppWidgetProviderInfoWrapper): LauncherAppWidgetHostView? {
        val appWidgetId = appWidgetWrapper.appWidgetId
        var widgetViewRef = widgetViewCache[appWidgetId]
        var widgetView: LauncherAppWidgetHostView? = widgetViewRef?.get()
        if (widgetView == null) {
            widgetView = LauncherWidgetManager.getInstance().createWidgetView(appWidgetWrapper)
            if (widgetView == null) {
                val context: Context = AppMaster.getInstance().context
                widgetView = LauncherAppWidgetHostView(context)
                widgetView.bindProviderInfo(appWidgetWrapper.providerInfo)
            }
            widgetViewRef = WeakReference(widgetView)
            widgetViewCache.put(appWidgetId, widgetViewRef)
        }
        return widgetView
    }

    /**
     * Waits a single 500 ms when a card-type refresh is running; it does not wait until the flag
     * clears. The widget is then refreshed either way.
     */
    override suspend fun addLauncherAppWidget(appWidgetProviderInfoWrapper: AppWidgetProviderInfoWrapper) {
        // wait for a running cards types refresh before reloading the new widget
        if (refreshingCardsFlowTypes) {
            LogTime.log("widgetCreated", "widgetCreated refreshingCardsFlowTypes:$refreshingCardsFlowTypes")
            delay(500)
        }
        view?.refreshWidget(appWidgetProviderInfoWrapper.appWidgetId)
    }

    /**
     * Skipped when the fragment is not added. Otherwise the widget refresh runs on Dispatchers.IO.
     */
    override suspend fun updateLauncherAppWidget(appWidgetProviderInfoWrapper: AppWidgetProviderInfoWrapper) {
        withContext(Dispatchers.IO) {
            if (getCardsFlowFragment()?.isAdded != true) {
                return@withContext
            }
            getCardsFlowFragment()?.refreshWidget(appWidgetProviderInfoWrapper.appWidgetId)
        }
    }

    /**
     * launchableInfo is ignored. Providers always come from the WidgetStore entries saved under
     * the cards flow id.
     */
    override suspend fun loadAppWidgetProviders(launchableInfo: LaunchableInfo?): List<AppWidgetProviderInfoWrapper> {
        return WidgetStore.getWidgets(getCardsFlowId())
    }

    override fun onWidgetListChanged(
        list: List<AppWidgetProviderInfoWrapper>,
        requestId: Int
    ) {
        // A non-zero requestId sends the list to the view that asked for it. With id 0, a
        // non-empty list starts host listening, and an empty list does nothing.
        if (requestId != 0) {
            view?.onWidgetListReady(list, requestId)
        } else if (list.isNotEmpty()) {
            LogUtils.log("cards flow widget list:" + list.size)

            LauncherWidgetManager.getInstance().startListening()
        }
    }

    /**
     * A fixed id that ties WidgetStore entries to this screen. loadCardsType also compares its
     * ValueUtils.toStr form with a card's type to recognise widget cards.
     */
    override fun getCardsFlowId(): Int {
        return 60007
    }

    override suspend fun bindAppWidget(activity: Activity?, appWidgetId: Int) {
        super<LauncherWidgetCallback>.bindAppWidget(activity, appWidgetId)
    }

    /**
     * These wrappers forward to the LauncherWidgetCallback defaults, passing null as the
     * launchable info where one is taken.
     */
    fun loadAppWidgets() {
        super<LauncherWidgetCallback>.loadAppWidgets(null)
    }

    fun pickAppWidget() {
        super<LauncherWidgetCallback>.pickAppWidget(null)
    }

    open fun startConfigureAppWidget(
        activity: Activity?,
        appWidgetProviderInfoWrapper: AppWidgetProviderInfoWrapper
    ) {
        super<LauncherWidgetCallback>.configureAppWidget(activity, appWidgetProviderInfoWrapper)
    }

    open fun startBindAppWidget(activity: Activity?, appWidgetId: Int) {
        super<LauncherWidgetCallback>.launchBindAppWidget(activity, appWidgetId)
    }

    /**
     * Adds the single listener instance; unregisterStatusNotificationListener removes that same
     * instance, so the two calls must be paired.
     */
    fun registerStatusNotificationListener() {
        StatusNotificationHolder.addListener(statusNotificationChangedListener)
    }

    fun unregisterStatusNotificationListener() {
        StatusNotificationHolder.removeListener(statusNotificationChangedListener)
    }

    /**
     * Every callback returns early unless the fragment is added, because it reads the fragment's
     * RecyclerViews.
     */
    private val statusNotificationChangedListener: StatusNotificationHolder.StatusNotificationChangedListener =
        object : StatusNotificationHolder.StatusNotificationChangedListener {
            // index and changed are not used here; the whole list is redrawn.
            override fun onStatusChanged(index: Int, changed: Boolean) {
                if (getCardsFlowFragment()?.isAdded != true) {
                    return
                }
                val notificationListView: RecyclerView? = getCardsFlowFragment()?.getNotificationList()
                val notificationAdapter: StatusNotificationAdapter? =
                    notificationListView?.adapter as StatusNotificationAdapter?
                if (notificationAdapter != null) {
                    // The adapter shows the holder's own list (setNewData keeps the list it is given), which the
                    // holder has changed already: it is redrawn, on the UI thread.
                    AppExecutor.runOnUiThread {
                        notificationAdapter.notifyDataSetChanged()
                    }
                }
            }

            // An empty list hides the remote-views card. Lists are compared by identity: a
            // different list object replaces the adapter data, while the same object is only
            // redrawn.
            override fun onFullNotificationsChanged(remotes: MutableList<StatusBarNotificationWrapper>) {
                if (getCardsFlowFragment()?.isAdded != true) {
                    return
                }
                val notificationListView: RecyclerView =
                    getCardsFlowFragment()?.getRemoteNotificationList() ?: return
                if (ListUtils.isEmpty(remotes)) {
                    notificationListView.visibility = View.GONE
                } else {
                    notificationListView.visibility = View.VISIBLE
                    val notificationAdapter: StatusRemoteViewsNotificationAdapter? =
                        notificationListView.adapter as StatusRemoteViewsNotificationAdapter?
                    if (notificationAdapter?.data !== remotes) {
                        notificationAdapter?.setNewData(
                            remotes
                        )
                    } else {
                        notificationAdapter?.notifyDataSetChanged()
                    }
                }
            }

            // When status notifications are off, the empty layout explains this and is made
            // clickable, and the data is cleared so that layout appears. When they are on, a
            // refresh is launched and the recent list is shown.
            override fun onRecentlyStatusNotificationChanged(recently: MutableList<StatusBarNotificationWrapper>) {
                if (getCardsFlowFragment()?.isAdded != true) {
                    return
                }

                if (!StatusNotificationManager.isEnabled()) {
                    val notificationListView: RecyclerView? = getCardsFlowFragment()?.getNotificationList()
                    val notificationAdapter: StatusNotificationAdapter =
                        notificationListView?.adapter as StatusNotificationAdapter? ?: return

                    val emptyView: View? = notificationAdapter.emptyLayout
                    val emptyDescTV: TextView? = emptyView?.findViewById(R.id.text)
                    emptyDescTV?.setText(R.string.emtpyview_notification_desc)
                    // The tap refreshes the manager first, then asks for the permission on the UI
                    // context, using the fragment's context.
                    notificationAdapter.emptyLayout?.setOnClickListener {
                        lifecycleScope?.launch {
                            StatusNotificationManager.refresh()
                            withUiContext {
                                StatusNotificationManager.requestPermission(getCardsFlowFragment()?.context)
                            }
                        }
                    }
                    notificationAdapter.setNewData(null)
                } else {
                    lifecycleScope?.launch {
                        StatusNotificationManager.refresh()
                    }
                    val notificationListView: RecyclerView? = getCardsFlowFragment()?.getNotificationList()
                    val notificationAdapter: StatusNotificationAdapter? =
                        notificationListView?.adapter as StatusNotificationAdapter?
                    if (notificationAdapter == null) {
                        return
                    }

                    // With nothing recent, the empty layout shows the "none" text and its click
                    // listener is cleared, so a tap no longer asks for permission.
                    if (ListUtils.isEmpty(recently)) {
                        val emptyView: View? = notificationAdapter.emptyLayout
                        val emptyDescTV: TextView? = emptyView?.findViewById(R.id.text)
                        emptyDescTV?.setText(R.string.emtpyview_notification_none_desc)
                        notificationAdapter.emptyLayout?.setOnClickListener(null)
                    }
                    // setNewData keeps the holder's list (and ignores the same list again), so later changes show.
                    if (notificationAdapter.data !== recently) {
                        notificationAdapter.setNewData(recently)
                    } else {
                        notificationAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onStatusRemoved(index: Int, changed: Boolean) {
                if (getCardsFlowFragment()?.isAdded != true) {
                    return
                }
                val remoteNotificationListView: RecyclerView =
                    getCardsFlowFragment()?.getRemoteNotificationList() ?: return
                // When changed, the holder's list the adapter shows is redrawn and hidden once it
                // is empty. Otherwise index is passed as the position to
                // notifyItemChanged.
                if (changed) {
                    val notificationAdapter = remoteNotificationListView.adapter as
                            StatusRemoteViewsNotificationAdapter? ?: return

                    notificationAdapter.notifyDataSetChanged()
                    if (notificationAdapter.data.isEmpty()) {
                        remoteNotificationListView.visibility = View.GONE
                    }
                } else {
                    // The list is made visible again before the single item is redrawn, because an
                    // earlier removal may have hidden it.
                    remoteNotificationListView.visibility = View.VISIBLE
                    (remoteNotificationListView.adapter as
                            StatusRemoteViewsNotificationAdapter?)?.notifyItemChanged(index)
                }
            }
        }

    open fun refreshDate() {
        updateDate()
    }

    /**
     * Builds a CardsFlowDate inside a lifecycleScope coroutine and hands it to the view on the UI
     * context.
     */
    private fun updateDate() {
        lifecycleScope?.launch {
            val summaryDate = CardsFlowDate()
            val locale: Locale = ResWrapper.getResources().configuration.locale
            // Non-Chinese locales show the formatted date without its leading "0", e.g. "08-15"
            // becomes "8-15". The detail line is the week.
            if ("zh" != locale.language) {
                var date = DateUtils.format(DateUtils.DATE)
                if (date.startsWith("0")) {
                    date = date.substring(1, date.length)
                }
                summaryDate.date = date
                summaryDate.detail = DateUtils.format(
                    DateUtils.WEEK
                )
            } else {
                // Calendar.MONTH counts from 0, hence the +1: 15 August gives "8月15日" followed by
                // two spaces and the week text.
                val calendar: Calendar = Calendar.getInstance()
                val month: Int = calendar.get(Calendar.MONTH) + 1
                val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                summaryDate.date =
                    month.toString() + "月" + day + "日" + "  " + DateUtils.format(
                        DateUtils.WEEK
                    )
                val lunarDateInfo = LunarCalendar.getDetail(
                    DateUtils.now()
                )
                // Festival and solar-term strings are trimmed. The fallback joins the lunar month
                // and lunar day as they are.
                var solarTermsStr: String? = null
                // lunar festival first, then solar term, then solar festival, else the lunar date
                solarTermsStr = if (!StringUtils.isEmpty(lunarDateInfo.getLunarFestival())) {
                    lunarDateInfo.getLunarFestival().trim()
                } else if (!StringUtils.isEmpty(lunarDateInfo.getSolarTerms())) {
                    lunarDateInfo.getSolarTerms().trim()
                } else if (StringUtils.isEmpty(
                        lunarDateInfo.getSolarFestival()
                    )
                ) {
                    lunarDateInfo.getLunarMonth() + lunarDateInfo.getLunarDay()
                } else {
                    lunarDateInfo.getSolarFestival().trim()
                }
                summaryDate.detail = solarTermsStr
            }

            withUiContext {
                view?.setSummaryText(summaryDate)
            }
        }
    }

    open fun locationAndWeatherIfNeed() {
        val defaultWeather = ResWrapper.getString(R.string.default_weather_cards_flow)
        val weatherText: CharSequence? = getCardsFlowFragment()?.getLine2Text()?.text
        // With no fragment, weatherText is null and its toString() gives "null". That never
        // matches the default, so only the time decides.
        if (defaultWeather != weatherText.toString() && DateUtils.currentTimeMillis() - lastWeatherTime < 300000) {
            return
        }
        lastWeatherTime = DateUtils.currentTimeMillis()
        lifecycleScope?.launch(Dispatchers.IO) {
            val type = object : TypeToken<MutableList<String>>() {}.type
            // The first city cached under "weatherCity" is used. With no cached city, the device
            // location is requested and its city is used instead.
            val cities = UserCache.get("weatherCity", type) as MutableList<String>?
            withUiContext {
                if (cities == null || cities.isEmpty()) {
                    LocationHelper.requestLocation(object : ResultCallback {
                        override fun onResult(args: Array<Any?>?) {
                            // Nothing happens unless the first result argument is a BDLocation.
                            if (args != null && args.isNotEmpty() && args[0] is BDLocation) {
                                val location = args[0] as BDLocation
                                updateWeather(location.city)
                            }
                        }
                    })
                } else {
                    updateWeather(cities[0])
                }
            }
        }
    }

    /**
     * Reads the bundled default list and saves it to settings, saving an empty list if parsing
     * gives null. It then loads the cards and refreshes the children on the UI context. After a
     * failed parse, cardsTypes itself stays null.
     */
    private suspend fun loadCardsFlowDefault() {
        withContext(Dispatchers.IO) {
            val json = AssetUtils.readText("config_cardsflow_default.json")
            val gson = GsonHelper.newInstance()
            gson.load(json)
            cardsTypes = gson.parse<CopyOnWriteArrayList<CardsType>>(object : TypeToken<CopyOnWriteArrayList<CardsType>>() {}.type)
            val types = cardsTypes ?: CopyOnWriteArrayList()
            SettingData.saveCardsTypes(types)
            withUiContext {
                loadCardsTypes()
                refreshChildrenIfNeed()
            }
        }
    }

    /**
     * The view is cleared on the UI context first, so the cards are rebuilt from empty. Each type
     * is then loaded in list order on the caller's context, and onCardsLoaded is reported last on
     * the UI context.
     */
    protected open suspend fun loadCardsTypes() {
        withUiContext {
            view?.clearCards()
        }
        val types = cardsTypes
        if (types != null) {
            for (type in types) {
                loadCardsType(type)
            }
        }
        withUiContext {
            view?.onCardsLoaded()
        }
    }

    /**
     * Picks the view's reload method from the type string. A type matching the cards flow id
     * string refreshes the widget stored in appWidgetId. Any other type is skipped.
     */
    protected open suspend fun loadCardsType(cardsType: CardsType) {
        val view = view
        view?.apply {
            if ("TINY_TOOLS_STOCK" == cardsType.type) {
                reloadStocks()
            } else if ("TINY_TOOLS_BRIGHTNESS" == cardsType.type) {
                reloadBeneMind()
            } else if ("TINY_TOOLS_VOLUME" == cardsType.type) {
                reloadVolume()
            } else if ("APPLICATION_SHORTCUT" == cardsType.type) {
                reloadShortcuts()
            } else if ("APPLICATION_GROUP_TILE" == cardsType.type) {
                reloadGroupTileViews()
            } else if ("APPLICATION_GROUP" == cardsType.type) {
                reloadGroupViews()
            } else if ("ASSISTANT_SUGGEST" == cardsType.type) {
                reloadAssistantSuggest()
            } else if ("NOTIFICATION_REMOTE_VIEWS" == cardsType.type) {
                reloadRemoteViewsNotifications()
            } else if ("NOTIFICATION_RECENTLY" == cardsType.type) {
                reloadNotifications()
            } else if (ValueUtils.toStr(getCardsFlowId()) == cardsType.type) {
                refreshWidget(cardsType.appWidgetId)
            }
        }
    }

    /**
     * Reads the saved types on IO. If none are saved, the default is loaded only when nothing is
     * loaded yet. Otherwise the new list is compared position by position with isSameAs. An
     * unchanged list with checkChanged false refreshes only the child cards, and every other case
     * rebuilds all cards. For example, old [A, B] and new [A, C] differ at index 1, which forces a
     * rebuild.
     */
    suspend fun refreshCardsFlowTypesIfNeed(checkChanged: Boolean) {
        if (getCardsFlowFragment()?.isAdded != true) {
            return
        }

        withContext(Dispatchers.IO) {
            refreshingCardsFlowTypes = true
            val cardsTypesNew: CopyOnWriteArrayList<CardsType>? = SettingData.getCardsTypes()
            val cardsTypesOld = cardsTypes
            if (cardsTypesNew == null || cardsTypesNew.isEmpty()) {
                if (cardsTypesOld == null) {
                    loadCardsFlowDefault()
                }
                refreshingCardsFlowTypes = false
                return@withContext
            }
            var changed = true
            // Lists of different sizes, or no old list, count as changed without any comparison.
            if (cardsTypesOld != null && cardsTypesOld.size == cardsTypesNew.size) {
                changed = false
                for (index in cardsTypesNew.indices) {
                    val cardType = cardsTypesNew[index]
                    if (index >= cardsTypesOld.size || !cardsTypesOld[index].isSameAs(cardType)) {
                        changed = true
                        break
                    }
                }
            }
            cardsTypes = cardsTypesNew
            if (!changed && !checkChanged) {
                refreshChildrenIfNeed()
            } else {
                loadCardsTypes()
            }
            refreshingCardsFlowTypes = false
        }
    }

    /**
     * Fire-and-forget form that runs the check on IO with checkChanged false.
     */
    open fun refreshCardsFlowTypesIfNeed() {
        lifecycleScope?.launch(Dispatchers.IO) {
            refreshCardsFlowTypesIfNeed(false)
        }
    }

    /**
     * Refreshes bene mind, then stocks, then brightness, one after another.
     */
    protected suspend fun refreshChildrenIfNeed() {
        refreshBeneMindViewIfNeed()
        refreshStockLayoutIfNeedSuspend()
        refreshTinyToolsBrightness()
    }

    /**
     * Refreshes only when the view reports needRefresh or more than 300000 ms have passed. A call
     * 200000 ms after the last refresh, with needRefresh false, does nothing.
     */
    open fun refreshBeneMindViewIfNeed() {
        val cardsFlowFragment = getCardsFlowFragment()
        if (cardsFlowFragment?.isAdded != true) {
            return
        }
        val now: Long = DateUtils.currentTimeMillis()
        val beneMindView = getCardsFlowFragment()?.getBeneMindView()
        if (beneMindView != null && (beneMindView.needRefresh() || now - lastBeneMindTime > 5 * 60 * 1000)) {
            getCardsFlowFragment()?.getBeneMindView()?.refresh()
            lastBeneMindTime = now
        }
    }

    /**
     * Skipped when the fragment is not added. Otherwise the stock card is reloaded on IO.
     */
    open suspend fun refreshStockLayoutIfNeedSuspend() {
        if (getCardsFlowFragment()?.isAdded != true) {
            return
        }
        withContext(Dispatchers.IO) {
            view?.reloadStocks()
        }
    }

    /**
     * Uses the stock list saved under "stock", or the bundled default when none is saved. It then
     * compares the stock codes in order with those the layout already shows. A match only
     * refreshes the prices, and any difference replaces the list. For example, shown [A, B, C]
     * against [A, B, D] replaces it.
     */
    open fun refreshStockLayoutIfNeed() {
        lifecycleScope?.launch(Dispatchers.IO) {
            var stockIndexes: MutableList<StockIndex>
            val savedStockIndexes = SettingData.get(
                "stock",
                object : TypeToken<MutableList<StockIndex>>() {}.type
            ) as MutableList<StockIndex>?
            var same: Boolean
            if (savedStockIndexes == null || savedStockIndexes.isEmpty()) {
                val json = AssetUtils.readText("stock_index_default.json")
                val gson = GsonHelper.newInstance()
                gson.load(json)
                stockIndexes = gson.parse<MutableList<StockIndex>>(object : TypeToken<MutableList<StockIndex>>() {}.type)
                    ?: ArrayList()
                // keep at most three default stock indexes
                if (stockIndexes.size > 3) {
                    stockIndexes = stockIndexes.subList(0, 3)
                    SettingData.put("stock", stockIndexes)
                }
            } else {
                stockIndexes = savedStockIndexes
            }
            val currentStockIndexes: List<StockIndex>? =
                getCardsFlowFragment()?.getStockIndexLayout()?.getStockIndexes()
            // A missing layout counts as different, so the new list would be shown.
            if (currentStockIndexes == null) {
                same = false
            } else {
                same = currentStockIndexes.size == stockIndexes.size
                if (same) {
                    for ((i, stockIndex) in currentStockIndexes.withIndex()) {
                        same = same && stockIndex.code == stockIndexes[i].code
                    }
                }
            }
            withUiContext {
                // The fragment and layout are checked again on the UI context because they can
                // change while the background work runs.
                if (getCardsFlowFragment()?.isAdded == true) {
                    if (getCardsFlowFragment()?.getStockIndexLayout() != null) {
                        if (same) {
                            getCardsFlowFragment()?.getStockIndexLayout()?.refresh()
                        } else {
                            getCardsFlowFragment()?.getStockIndexLayout()?.showStockIndexes(stockIndexes)
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls update on the caller's thread, and only when both the fragment and its stock layout
     * exist.
     */
    open fun refreshStockLayout() {
        val cardsFlowFragment = getCardsFlowFragment()
        if (cardsFlowFragment?.isAdded != true) {
            return
        }
        val stockLayout: StockIndexLayout = getCardsFlowFragment()?.getStockIndexLayout() ?: return
        stockLayout.update()
    }

    /**
     * Skipped when the fragment is missing or not added. Otherwise the volume card is reloaded on
     * IO.
     */
    open suspend fun refreshTinyToolsVolume() {
        val cardsFlowFragment = getCardsFlowFragment()
        if (cardsFlowFragment == null || !cardsFlowFragment.isAdded) {
            return
        }
        withContext(Dispatchers.IO) {
            cardsFlowFragment.reloadVolume()
        }
    }

    /**
     * Reloads the brightness card on IO without checking whether the fragment is added.
     */
    open suspend fun refreshTinyToolsBrightness() {
        withContext(Dispatchers.IO) {
            view?.reloadBeneMind()
        }
    }

    /**
     * If the view does not exist yet, it is built by a reload on IO; otherwise the existing view
     * is refreshed on the caller's thread. The next two methods follow the same pattern.
     */
    open fun refreshAppGroupTileViewIfNeed() {
        if (getCardsFlowFragment()?.getDisplayWindowView() == null) {
            lifecycleScope?.launch(Dispatchers.IO) {
                getCardsFlowFragment()?.reloadGroupTileViews()
            }
        } else {
            getCardsFlowFragment()?.getDisplayWindowView()?.refresh()
        }
    }

    open fun refreshAppGroupViewIfNeed() {
        if (getCardsFlowFragment()?.getGroupView() == null) {
            lifecycleScope?.launch(Dispatchers.IO) {
                getCardsFlowFragment()?.reloadGroupViews()
            }
        } else {
            getCardsFlowFragment()?.getGroupView()?.refresh()
        }
    }

    open fun refreshAppShortcutViewIfNeed() {
        if (getCardsFlowFragment()?.getShortcutView() == null) {
            lifecycleScope?.launch(Dispatchers.IO) {
                getCardsFlowFragment()?.reloadShortcuts()
            }
        } else {
            getCardsFlowFragment()?.getShortcutView()?.refresh()
        }
    }

    /**
     * Frees the widget id in the host manager and in WidgetStore. It then removes the first card
     * type that carries that id and saves the list. Finally the widget list is reloaded on the UI
     * context.
     */
    open fun removeLauncherAppWidget(appWidgetWrapper: AppWidgetProviderInfoWrapper) {
        lifecycleScope?.launch(Dispatchers.IO) {
            LauncherWidgetManager.getInstance().deleteAppWidgetId(appWidgetWrapper.appWidgetId)
            WidgetStore.remove(appWidgetWrapper.appWidgetId)
            val types = cardsTypes
            if (types != null) {
                for (type in types) {
                    if (type.appWidgetId
                        == appWidgetWrapper.appWidgetId
                    ) {
                        types.remove(type)
                        break
                    }
                }
                SettingData.saveCardsTypes(types)
                cardsTypes = types
            }
            withUiContext {
                loadAppWidgets()
            }
        }
    }

    /**
     * Refreshes the card of notifications shown with their own layouts (RemoteViewsCardsCoroutine), in the
     * view's scope.
     */
    fun refreshNotificationRemoteViews() {
        lifecycleScope?.launch {
            with(RemoteViewsCardsCoroutine(this@CardsFlowPresenter)) { run() }
        }
    }

    companion object {
        /**
         * The presenter's cards flow fragment, for the card coroutines.
         */
        fun getFragmentOf(presenter: CardsFlowPresenter): CardsFlowFragment? = presenter.getCardsFlowFragment()
    }
}
