package com.normevia.withu.weather

/**
 * Receives the answer of [BaiduWeather.fetchWeather] on the main thread: the weather, or null when
 * none was obtained.
 */
interface OnWeatherListener {
    fun onResult(result: BaiduWeatherEntity?)
}
