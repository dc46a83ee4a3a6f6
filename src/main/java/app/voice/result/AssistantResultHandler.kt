/*
 * Turns assistant recognition and domain results into output on an AssistantView: plain text, a
 * chat reply, an app launch or a weather line. The handler holds the view only weakly, so every
 * view update is skipped once the view is gone. Weather runs as a chain: a permission request,
 * then LocationCallback receives a BDLocation and fetches weather, then WeatherCallback formats a
 * forecast and sets the view state. When the weather data or the requested date can't be used, the
 * chain falls back to onSemantic, which sends text to the chat bot with this handler registered as
 * the UnitClient callback.
 */
package app.voice.result

import android.Manifest
import android.text.format.DateUtils.DAY_IN_MILLIS
import app.assistant.core.R
import com.baidu.aip.unit.UnitClient
import com.baidu.aip.unit.exception.UnitException
import com.baidu.location.BDLocation
import com.kit.app.AppExecutor
import com.kit.app.callback.base.ResultCallback
import com.kit.app.core.AppMaster
import com.kit.permission.PermissionUtils
import com.normevia.assistant.app.PopooSettings
import com.normevia.withu.launcher.LauncherHelper
import com.normevia.withu.weather.BaiduWeatherEntity
import com.normevia.withu.weather.BaiduWeather
import com.normevia.withu.weather.OnWeatherListener
import lib.launcher.common.pinyin.CityNameParser
import app.assistant.state.VoiceState
import app.assistant.view.AssistantView
import lib.kit.location.LocationHelper
import modules.kit.assistant.DefaultText
import modules.kit.assistant.domain.DomainEntity
import modules.kit.assistant.domain.DomainManager
import lib.kit.utils.DateUtils
import lib.kit.utils.ListUtils
import lib.kit.utils.ResWrapper
import lib.kit.utils.StringUtils
import common.kit.util.log.Log2
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the callback for both UnitClient and DomainManager; onSemantic registers this same
 * instance on UnitClient before each query, so the bot's reply comes back here.
 */
class AssistantResultHandler(view: AssistantView?) : UnitClient.Callback, DomainManager.Callback {

    /**
     * Weak, so a pending location or weather chain doesn't keep a closed view alive; the nested
     * callbacks hold this handler strongly instead.
     */
    private val viewRef = WeakReference(view)
    private val view: AssistantView? get() = viewRef.get()

    override fun onText(result: String?) {
        // A null or empty result is replaced by DefaultText.text, so some reply is always shown;
        // the !! is reached only when isEmpty returned false.
        view?.setOutputText(if (StringUtils.isEmpty(result)) DefaultText.text else result!!)
        view?.setState(VoiceState.NORMAL)
    }

    override fun onSemantic(result: String?) {
        // With chat mode off, a semantic result ends here with the default text instead of a bot
        // query.
        if (!PopooSettings.getInstance().isChatModeEnabled) {
            view?.setOutputText(DefaultText.text)
            view?.setState(VoiceState.NORMAL)
            return
        }
        view?.setState(VoiceState.THINKING)
        var jsonObject: JSONObject? = null
        try {
            // A null result parses as an empty object; text that isn't JSON is logged and leaves
            // jsonObject null, so query becomes null.
            jsonObject = JSONObject(result ?: "{}")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Walks merged_res, then semantic_form, then raw_text; a missing object at either of the
        // first two levels makes query null.
        val query = jsonObject?.optJSONObject("merged_res")?.optJSONObject("semantic_form")?.optString("raw_text")

        // 聊天模式
        UnitClient.INSTANCE.setBotId(5)
        // Registering before sending makes the bot's answer arrive at this instance.
        UnitClient.INSTANCE.setCallback(this)
        UnitClient.INSTANCE.sendQuery(query)
    }

    override fun onOpenApp(domainEntity: DomainEntity) {
        when (domainEntity.action) {
            "open" -> {
                Log2.info("正在为你打开：" + domainEntity.params?.get("appname"))

                view?.setOutputText("正在为你打开：" + domainEntity.params?.get("appname"))

                val packageName = domainEntity.params?.get("packageName")
                // Without a package name the error is shown and the method returns before the
                // NORMAL reset below.
                if (packageName.isNullOrEmpty()) {
                    view?.showError("没有找到 " + domainEntity.params?.get("appname"))
                    return
                } else {
                    // The package manager comes from the app context, so a launch can still happen
                    // after the view is gone; the anchor passed along is then null.
                    val packageManager = AppMaster.getInstance().appContext.packageManager
                    val intent = packageManager?.getLaunchIntentForPackage(packageName)
                    // A package with no launch intent is skipped without any message; the state
                    // still returns to NORMAL.
                    if (intent != null) {
                        LauncherHelper.openApp(AppMaster.getInstance().appContext, view?.getAnchorView(), intent, true)
                    }
                }

            }
        }

        // Also reached for any action other than open, which does nothing else.
        view?.setState(VoiceState.NORMAL)
    }

    /**
     * Only the get action is handled; any other action leaves output and state untouched.
     */
    override fun onWeather(domainEntity: DomainEntity) {
        Log2.info("onDomainWeather")
        when (domainEntity.action) {
            "get" -> {
                Log2.info("onDomainWeather get:" + domainEntity.action)
                // Location permission, location, city lookup and weather fetch run as a callback
                // chain. The final state is set in WeatherCallback; a denial says so (after the
                // screen's resume, whose reset would clear it).
                PermissionUtils.requestPermission(view?.context ?: AppMaster.getInstance().appContext, { _, granted ->
                    if (granted) LocationHelper.requestLocation(LocationCallback(this, domainEntity))
                    else AppExecutor.handler().post { view?.showError(ResWrapper.getString(R.string.permission_rationale_locate_weather)) }
                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }
    }

    /**
     * Cancel clears the view through reset rather than by setting a state.
     */
    override fun onCancel() {
        view?.reset()
    }

    /**
     * Any bot error shows the default text and NORMAL state, the same result as an empty reply in
     * onText.
     */
    override fun onError(error: UnitException?) {
        view?.setOutputText(DefaultText.text)
        view?.setState(VoiceState.NORMAL)
    }


    /**
     * A nested, not inner, class with an explicit handler reference, which WeatherCallback reads
     * back to reach the view and onSemantic.
     */
    class LocationCallback(private val handler: AssistantResultHandler, private val domainEntity: DomainEntity)
        : ResultCallback {
        override fun onResult(objs: Array<Any?>?) {
            // A result without a BDLocation in the first slot ends the chain silently, with no
            // text or state change.
            if (objs != null && objs.isNotEmpty() && objs[0] is BDLocation) {

                var lastCity: String? = (objs[0] as BDLocation).city

                // Drops one trailing 市 before parsing, e.g. 上海市 becomes 上海.
                if (lastCity != null && lastCity.endsWith("市")) {
                    lastCity = lastCity.substring(0, lastCity.length - 1)
                }
                Log2.debug("city:" + lastCity)


                val city = CityNameParser.parse(lastCity)
                // An empty parse result falls back to shanghai, so a weather fetch is always made
                // once a location arrives.
                val cityEn = if (StringUtils.isEmpty(city)) "shanghai" else city!!
                BaiduWeather.getInstance().fetchWeather(cityEn, WeatherCallback(this))
            }
        }


        /**
         * Formats forecasts from the first day entry into one line; the optional date parameter
         * decides which forecast index is read.
         */
        class WeatherCallback(private val locationCallback: LocationCallback) : OnWeatherListener {
            override fun onResult(baiduWeatherEntity: BaiduWeatherEntity?) {

                // Null weather, no days, or no forecasts on the first day hands the domain
                // entity's string form to onSemantic; that path also skips the final NORMAL reset,
                // which sits in the else branch.
                if (baiduWeatherEntity == null || ListUtils.isEmpty(baiduWeatherEntity.days) || ListUtils.isEmpty(baiduWeatherEntity.days!![0].forecasts)) {
                    locationCallback.handler.onSemantic(locationCallback.domainEntity.toString())
                } else {

                    // 如果是获取当前天气
                    if (locationCallback.domainEntity.params?.get("date") == null) {
                        // With no date requested, forecasts[0] is reported as today.
                        val text = "今天" + baiduWeatherEntity.days!![0].forecasts?.get(0)?.weather + "，" +
                                baiduWeatherEntity.days!![0].forecasts?.get(0)?.temperature + "，" +
                                baiduWeatherEntity.days!![0].forecasts?.get(0)?.wind

                        locationCallback.handler?.view?.setOutputText(text)
                    }
                    // 如果是获取指定时间的天气
                    else
                    {
                        val dateTexts = locationCallback
                                .domainEntity
                                .params
                                ?.get("date")
                                ?.split(",")

                        // Only the first comma-separated date is used; a null or empty list gives
                        // null.
                        val dateText = if (dateTexts?.isEmpty() != false) null else {
                            dateTexts[0]

                        }

                        // Returning here skips the final NORMAL reset, leaving the state to
                        // onSemantic.
                        if (ListUtils.isEmpty(dateTexts) || dateText == null) {
                            locationCallback.handler.onSemantic(baiduWeatherEntity.toString())
                            return
                        } else {
                            // Today and today plus one to four days are formatted the same way,
                            // giving five strings that select forecasts[0] through forecasts[4].
                            val now: String = DateUtils.today(DateUtils.FORMAT)
                            // Matching is plain string equality, so the "date" parameter must use
                            // exactly DateUtils.FORMAT.
                            val tomorrow: String = DateUtils.format(DateUtils.now() + DAY_IN_MILLIS, DateUtils.FORMAT)
                            // Each offset adds whole days to a fresh clock reading; e.g. +2 days
                            // gives the string compared for 后天.
                            val afterTomorrow: String = DateUtils.format(DateUtils.now() + 2 * DAY_IN_MILLIS, DateUtils.FORMAT)
                            val afterAfterTomorrow: String = DateUtils.format(DateUtils.now() + 3 * DAY_IN_MILLIS, DateUtils.FORMAT)
                            val afterAfterAfterTomorrow: String = DateUtils.format(DateUtils.now() + 4 * DAY_IN_MILLIS, DateUtils.FORMAT)

                            // The cast cannot fail on a null list because the check above already
                            // sent null or empty forecasts to the fallback.
                            val size = baiduWeatherEntity.days!![0].forecasts?.size as Int

                            // Stays null only when the chosen forecast entry is null, which sends
                            // the entity to onSemantic below.
                            var text: StringBuilder? = null

                            if (dateText == now) {
                                val forecast = baiduWeatherEntity.days!![0].forecasts?.get(0)
                                if (forecast != null) {
                                    text = StringBuilder("今天")
                                            .append(forecast.weather)
                                            .append('，')
                                            .append(forecast.temperature)
                                            .append('，')
                                            .append(forecast.wind)
                                }
                            } else

                            if (dateText == tomorrow) {
                                // size < 2 说明没有明天数据了，取第一条
                                val forecast = if (size < 2) baiduWeatherEntity.days!![0].forecasts?.get(0) else baiduWeatherEntity.days!![0].forecasts?.get(1)
                                if (forecast != null) {
                                    text = StringBuilder("明天")
                                            .append(forecast.weather)
                                            .append('，')
                                            .append(forecast.temperature)
                                            .append('，')
                                            .append(forecast.wind)
                                }
                            } else

                            if (dateText == afterTomorrow) {
                                // size < 3 说明没有后天数据了，取第一条
                                val forecast = if (size < 3) baiduWeatherEntity.days!![0].forecasts?.get(0) else baiduWeatherEntity.days!![0].forecasts?.get(2)
                                // Example: with 2 forecasts, size < 3 holds, so forecasts[0] is
                                // read and still prefixed 后天.
                                if (forecast != null) {
                                    text = StringBuilder("后天")
                                            .append(forecast.weather)
                                            .append('，')
                                            .append(forecast.temperature)
                                            .append('，')
                                            .append(forecast.wind)
                                }
                            } else

                            if (dateText == afterAfterTomorrow) {
                                // size < 4 说明没有大后天数据，取第一条
                                val forecast = if (size < 4) baiduWeatherEntity.days!![0].forecasts?.get(0) else baiduWeatherEntity.days!![0].forecasts?.get(3)
                                // Example: with 5 forecasts, size < 4 is false, so forecasts[3] is
                                // read for 大后天.
                                if (forecast != null) {
                                    text = StringBuilder("大后天")
                                            .append(forecast.weather)
                                            .append('，')
                                            .append(forecast.temperature)
                                            .append('，')
                                            .append(forecast.wind)
                                }
                            } else

                            if (dateText == afterAfterAfterTomorrow) {
                                // size < 5 说明没有大大后天数据，取第一条
                                val forecast = if (size < 5) baiduWeatherEntity.days!![0].forecasts?.get(0) else baiduWeatherEntity.days!![0].forecasts?.get(4)
                                // Only a list of at least 5 entries reaches forecasts[4]; shorter
                                // lists give forecasts[0] labelled 大大后天.
                                if (forecast != null) {
                                    text = StringBuilder("大大后天")
                                            .append(forecast.weather)
                                            .append('，')
                                            .append(forecast.temperature)
                                            .append('，')
                                            .append(forecast.wind)
                                }
                            } else {

                                // 无可识别项，默认返回今天的天气数据
                                val forecast = baiduWeatherEntity.days!![0].forecasts?.get(0)
                                // A date outside today to four days ahead, or in another format,
                                // is answered with forecasts[0] as today.
                                if (forecast != null) {
                                    text = StringBuilder("今天")
                                            .append(forecast.weather)
                                            .append('，')
                                            .append(forecast.temperature)
                                            .append('，')
                                            .append(forecast.wind)
                                }
                            }

                            if (text != null) {
                                locationCallback.handler?.view?.setOutputText(text.toString())
                            } else {
                                // A null forecast entry falls back to onSemantic with the weather
                                // entity's string form; the NORMAL reset below still runs
                                // afterwards.
                                locationCallback.handler.onSemantic(baiduWeatherEntity.toString())
                            }
                        }
                    }

                    // Runs for every outcome inside this else branch except the early return on a
                    // missing date.
                    locationCallback.handler?.view?.setState(VoiceState.NORMAL)
                }
            }
        }
    }
}
