package com.normevia.withu.weather

import com.kit.ui.base.withUiContext
import com.normevia.withu.data.cache.CacheData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import lib.kit.config.ConfigManager
import lib.core.data.config.net.http.HttpUtils
import lib.kit.res.R
import lib.kit.utils.DateUtils
import lib.kit.utils.GsonHelper
import lib.kit.utils.JsonUtils
import lib.kit.utils.StringUtils
import lib.kit.utils.ToastUtils

class BaiduWeather {

    /** Parent of the fetches under way, so that release() can cancel them. */
    private val fetches = SupervisorJob()

    private fun buildWeatherUrl(location: String?): String? {
        // A blank or null location yields no URL, so fetchWeather shows the location-failure toast
        // instead of sending a request.
        if (location == null || location.isBlank()) return null
        return "${baseUrl()}/telematics/v3/weather?location=${location}&output=json&ak=${ConfigManager.getConfig()?.getMapKey()}"
    }

    /**
     * 使用百度地图获取最新天气
     */
    fun fetchWeather(location: String?, listener: OnWeatherListener?) {
        GlobalScope.launch(Dispatchers.IO + fetches) {
            //百度地图API 从自身获取城市天气数据
            val url = buildWeatherUrl(location)
            if (url == null || url.isBlank()) {
                //地址错误
                ToastUtils.show(R.string.get_location_fail)
                return@launch
            }
            // A null response becomes an empty string, which leaves data null rather than parsing
            // nothing.
            val result = HttpUtils.getInstance().get(url, null) ?: ""
            var data: BaiduWeatherEntity? = null
            if (!StringUtils.isEmpty(result)) {
                data = JsonUtils.fromJson(result, BaiduWeatherEntity::class.java)
            }
            data?.setUpdateTime(DateUtils.currentTime())
            //缓存 (no weather obtained keeps the last one)
            data?.let { CacheData.put("weatherLast", GsonHelper.newInstance().toJson(it)) }
            // The listener runs on the UI thread and receives null when no weather was obtained.
            withUiContext {
                listener?.onResult(data)
            }
        }
    }

    /**
     * A listener that takes the answer as onWeather.
     */
    interface OnWeatherCallback : OnWeatherListener {
        fun onWeather(entity: BaiduWeatherEntity?)

        override fun onResult(result: BaiduWeatherEntity?) = onWeather(result)
    }

    companion object {

        /** The system property that names the weather API's base URL (scheme and host, no path). */
        const val BASE_URL_PROPERTY = "popoo.weather.url"
        const val DEFAULT_BASE_URL = "https://api.map.baidu.com"

        private val lazyInstance = lazy { BaiduWeather() }

        /** The weather API's base URL: the system property [BASE_URL_PROPERTY], else the real host. */
        fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)!!.trimEnd('/')

        fun init() {
        }

        @get:JvmName("getInstanceLazy")
        val instance by lazyInstance

        fun getInstance(): BaiduWeather = instance

        /**
         * Cancels the fetches under way: their listeners are not called.
         */
        fun release() {
            if (lazyInstance.isInitialized()) {
                lazyInstance.value.fetches.cancelChildren()
            }
        }
    }
}
