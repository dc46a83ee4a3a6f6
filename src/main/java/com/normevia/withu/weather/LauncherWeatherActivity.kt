/*
 * Reads the saved weather city off the main thread, or else asks for the device location, and
 * passes the city to fetchWeather. fetchWeather trims the name, converts it to pinyin and asks
 * BaiduWeather for its weather. showWeather then fills the views from the first result of the
 * answer. The refresh button runs this same path again. Every callback that arrives later checks
 * whether the screen is finishing or destroyed before it touches the views.
 */
package com.normevia.withu.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.baidu.location.BDLocation
import com.google.gson.reflect.TypeToken
import com.kit.app.callback.base.ResultCallback
import com.normevia.withu.R
import com.normevia.withu.data.cache.UserCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.kit.location.LocationHelper
import lib.kit.utils.DateUtils
import lib.launcher.common.pinyin.CityNameParser

/**
 * The weather screen (target "TARGET_WEATHER"): the weather of the current city, the one saved for
 * the weather ("weatherCity") or else the one the device is in, with the coming days and the living
 * indexes.
 */
class LauncherWeatherActivity : AppCompatActivity() {

    /**
     * These views are set in onCreate before the first loadWeather call; reading one before that
     * throws.
     */
    private lateinit var statusText: TextView
    private lateinit var cityText: TextView
    private lateinit var todayText: TextView
    private lateinit var pm25Text: TextView
    private lateinit var updateTimeText: TextView
    private lateinit var daysLayout: LinearLayout
    private lateinit var indexesLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher_weather)
        statusText = findViewById(R.id.tvWeatherStatus)
        cityText = findViewById(R.id.tvWeatherCity)
        todayText = findViewById(R.id.tvWeatherToday)
        pm25Text = findViewById(R.id.tvWeatherPm25)
        updateTimeText = findViewById(R.id.tvWeatherUpdateTime)
        daysLayout = findViewById(R.id.layoutWeatherDays)
        indexesLayout = findViewById(R.id.layoutWeatherIndexes)
        // Each click starts a fresh lookup; answers from earlier lookups still arrive and are
        // shown as they come.
        findViewById<View>(R.id.btnWeatherRefresh).setOnClickListener { loadWeather() }
        loadWeather()
    }

    /**
     * Finds the city (saved, else located) and fetches its weather.
     */
    private fun loadWeather() {
        statusText.visibility = View.VISIBLE
        statusText.setText(R.string.weather_locating)
        lifecycleScope.launch {
            // The cache read runs on the IO dispatcher; null means no city is saved, and only the
            // first saved city is used.
            val cities = withContext(Dispatchers.IO) {
                @Suppress("UNCHECKED_CAST")
                UserCache.get("weatherCity", object : TypeToken<MutableList<String>>() {}.type) as MutableList<String>?
            }
            if (!cities.isNullOrEmpty()) {
                fetchWeather(cities[0])
            } else {
                // Any first argument that is not a BDLocation gives a null city, which ends in the
                // location failure message.
                LocationHelper.requestLocation(ResultCallback { args ->
                    val location = args?.firstOrNull() as? BDLocation
                    fetchWeather(location?.city)
                })
            }
        }
    }

    /**
     * Fetches the weather of city (a trailing "市" dropped, asked for by its pinyin).
     */
    private fun fetchWeather(city: String?) {
        // The location or cache answer may come after the screen has closed, so nothing is shown
        // then.
        if (isFinishing || isDestroyed) return
        // For example, " 北京市 " becomes "北京" before it is converted to pinyin.
        val name = city?.trim()?.removeSuffix("市")
        val pinyin = CityNameParser.parse(name)
        // An empty name or a name with no pinyin cannot be asked for, so it is reported as a
        // failed location.
        if (name.isNullOrEmpty() || pinyin.isNullOrEmpty()) {
            statusText.setText(R.string.get_location_fail)
            return
        }
        statusText.text = getString(R.string.weather_loading, name)
        BaiduWeather.getInstance().fetchWeather(pinyin, object : OnWeatherListener {
            override fun onResult(result: BaiduWeatherEntity?) {
                if (isFinishing || isDestroyed) return
                showWeather(name, result)
            }
        })
    }

    private fun showWeather(city: String, entity: BaiduWeatherEntity?) {
        // Only the first city of the answer is shown; an answer without days is treated like no
        // answer.
        val weather = entity?.results?.firstOrNull()
        val days = weather?.weatherData
        if (weather == null || days.isNullOrEmpty()) {
            statusText.text = getString(R.string.weather_fetch_fail, city)
            return
        }
        statusText.visibility = View.GONE
        // The city name from the API wins, and the name that was asked for is used when it is
        // blank.
        cityText.text = if (weather.currentCity.isNullOrBlank()) city else weather.currentCity
        val today = days[0]
        // Weather, formatted temperature and wind are joined by two spaces with blank parts
        // dropped, e.g. "2~8℃" between the weather and the wind.
        todayText.text = listOfNotNull(today.weather, BaiduWeatherEntity.formatTemperature(today), today.wind)
            .filter { it.isNotBlank() }
            .joinToString("  ")
        pm25Text.text = if (weather.pm25.isNullOrBlank()) "" else getString(R.string.weather_pm25, weather.pm25)
        // updateTime is set by the fetcher and is not part of the API answer; it is shown to the
        // minute.
        updateTimeText.text = getString(R.string.weather_updated_at, DateUtils.format(entity.updateTime, "yyyy-MM-dd HH:mm"))

        val inflater = LayoutInflater.from(this)
        // Clearing first keeps a refresh from stacking the new rows under the old ones.
        daysLayout.removeAllViews()
        for (day in days) {
            val row = inflater.inflate(R.layout.item_launcher_weather_day, daysLayout, false)
            row.findViewById<TextView>(R.id.tvDayDate).text = day.date ?: ""
            row.findViewById<TextView>(R.id.tvDayWeather).text = day.weather ?: ""
            row.findViewById<TextView>(R.id.tvDayTemperature).text = day.temperature ?: ""
            row.findViewById<TextView>(R.id.tvDayWind).text = day.wind ?: ""
            daysLayout.addView(row)
        }
        indexesLayout.removeAllViews()
        // A missing index list shows no rows instead of failing.
        for (index in weather.index ?: emptyList()) {
            val row = inflater.inflate(R.layout.item_launcher_weather_index, indexesLayout, false)
            row.findViewById<TextView>(R.id.tvIndexTitle).text =
                getString(R.string.weather_index_item, index.title ?: "", index.zs ?: "")
            row.findViewById<TextView>(R.id.tvIndexDes).text = index.des ?: ""
            indexesLayout.addView(row)
        }
    }
}
