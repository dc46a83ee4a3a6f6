package com.normevia.withu.weather;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The weather API's answer as Gson reads it: status, date and, per city asked, the current city,
 * PM2.5, living indexes and the forecast of the coming days (the first day's date carries the
 * real-time temperature, e.g. "周一 01月20日 (实时：12℃)", and temperatures read "8 ~ 2℃"). The
 * callers that say days/forecasts read the same lists as results/weatherData.
 */
public class BaiduWeatherEntity {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+");
    private static final Pattern REAL_TIME = Pattern.compile("实时[:：]\\s*(-?\\d+)");

    /** 0 when the request was answered; otherwise the reason is in status. */
    private int error;
    private String status;
    private String date;
    private List<Result> results;
    /** When the answer was fetched (DateUtils.currentTime()); not part of the API's answer. */
    private long updateTime;

    public int getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public List<Result> getResults() {
        return results;
    }

    /**
     * The same list as {@link #getResults()}: one entry per city asked.
     */
    public List<Result> getDays() {
        return results;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The entry's temperature for display, lowest first: "8 ~ 2℃" gives "2~8℃", a single value
     * "5℃" stays "5℃"; when the entry's date carries a real-time reading it leads, as in
     * "12℃ (2~8℃)". Null or no temperature at all gives "".
     */
    public static String formatTemperature(@Nullable WeatherData data) {
        if (data == null) {
            return "";
        }
        String range = "";
        String temperature = data.getTemperature();
        if (temperature != null && !temperature.trim().isEmpty()) {
            List<Integer> values = new ArrayList<>();
            Matcher matcher = NUMBER.matcher(temperature);
            while (matcher.find()) {
                values.add(Integer.parseInt(matcher.group()));
            }
            if (values.size() >= 2) {
                int low = Math.min(values.get(0), values.get(1));
                int high = Math.max(values.get(0), values.get(1));
                range = low + "~" + high + "℃";
            } else if (values.size() == 1) {
                range = values.get(0) + "℃";
            } else {
                range = temperature.trim();
            }
        }
        String realTime = null;
        if (data.getDate() != null) {
            Matcher matcher = REAL_TIME.matcher(data.getDate());
            if (matcher.find()) {
                realTime = matcher.group(1) + "℃";
            }
        }
        if (realTime == null) {
            return range;
        }
        return range.isEmpty() ? realTime : realTime + " (" + range + ")";
    }

    /**
     * One city's weather.
     */
    public static class Result {
        private String currentCity;
        private String pm25;
        private List<Index> index;
        @SerializedName("weather_data")
        private List<WeatherData> weatherData;

        public String getCurrentCity() {
            return currentCity;
        }

        public String getPm25() {
            return pm25;
        }

        public List<Index> getIndex() {
            return index;
        }

        /**
         * The coming days, today first.
         */
        public List<WeatherData> getWeatherData() {
            return weatherData;
        }

        /**
         * The same list as {@link #getWeatherData()}.
         */
        public List<WeatherData> getForecasts() {
            return weatherData;
        }
    }

    /**
     * A living index, e.g. title "穿衣", zs "较冷" and the advice in des.
     */
    public static class Index {
        private String title;
        private String zs;
        private String des;

        public String getTitle() {
            return title;
        }

        public String getZs() {
            return zs;
        }

        public String getDes() {
            return des;
        }
    }

    /**
     * One day's forecast.
     */
    public static class WeatherData {
        private String date;
        private String weather;
        private String wind;
        private String temperature;

        public String getDate() {
            return date;
        }

        public String getWeather() {
            return weather;
        }

        public String getWind() {
            return wind;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
