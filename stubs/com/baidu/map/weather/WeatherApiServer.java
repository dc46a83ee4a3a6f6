/*
 * Stand-in for the Baidu map weather API (api.map.baidu.com/telematics/v3/weather), which can't be
 * had: a loopback HTTP server that answers GET /telematics/v3/weather?location=<city>[|<city>...]
 * &output=json&ak=<key> with the weather of each city asked, in the JSON shape BaiduWeatherEntity
 * reads. The weather is worked out from the city's name, the date and the time of day, so one city
 * gets the same forecast all day and different cities get different ones. Point the app at it with
 * the system property popoo.weather.url (BaiduWeather.BASE_URL_PROPERTY) set to getBaseUrl().
 */
package com.baidu.map.weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The weather API's stand-in on a loopback port.
 */
public final class WeatherApiServer implements Closeable {

    public static final String PATH = "/telematics/v3/weather";

    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] MILD_WEATHER = {"晴", "多云", "阴", "小雨", "中雨", "阵雨", "雷阵雨"};
    private static final String[] COLD_WEATHER = {"晴", "多云", "阴", "小雪", "中雪"};
    private static final String[] WIND_DIRECTIONS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
    private static final String[] WIND_FORCES = {"微风", "3-4级", "4-5级"};
    /** Days forecast per city, today first. */
    private static final int DAYS = 4;

    private final HttpServer server;
    private final Clock clock;

    private WeatherApiServer(HttpServer server, Clock clock) {
        this.server = server;
        this.clock = clock;
    }

    /**
     * Starts the server on a free loopback port, on the system clock.
     */
    public static WeatherApiServer start() throws IOException {
        return start(0, Clock.systemDefaultZone());
    }

    /**
     * Starts the server on the given loopback port (0: a free one); the weather follows clock.
     */
    public static WeatherApiServer start(int port, Clock clock) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WeatherApiServer weatherServer = new WeatherApiServer(server, clock);
        server.createContext(PATH, weatherServer::handle);
        server.start();
        return weatherServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL the app takes in place of https://api.map.baidu.com.
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status;
        if (!"GET".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())) {
            status = 404;
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            status = 200;
            body = answer(query.get("location"), query.get("output"), query.get("ak"), ZonedDateTime.now(clock))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
        return query;
    }

    /**
     * The API's answer for the request's location (cities separated by '|'), output and key, at
     * time now: error 0 with one result per city; otherwise an error and its reason in status.
     */
    public static String answer(String location, String output, String ak, ZonedDateTime now) {
        JsonObject root = new JsonObject();
        root.addProperty("date", now.toLocalDate().toString());
        if (ak == null || ak.trim().isEmpty()) {
            root.addProperty("error", 1);
            root.addProperty("status", "ak missing");
            return root.toString();
        }
        if (output != null && !output.isEmpty() && !"json".equals(output)) {
            root.addProperty("error", 2);
            root.addProperty("status", "output not supported");
            return root.toString();
        }
        if (location == null || location.trim().isEmpty()) {
            root.addProperty("error", -3);
            root.addProperty("status", "No result available");
            return root.toString();
        }
        JsonArray results = new JsonArray();
        for (String city : location.split("\\|")) {
            if (!city.trim().isEmpty()) {
                results.add(cityWeather(city.trim(), now));
            }
        }
        root.addProperty("error", 0);
        root.addProperty("status", "success");
        root.add("results", results);
        return root.toString();
    }

    /**
     * One city's weather at time now: PM2.5, living indexes and the forecast of the coming days.
     */
    static JsonObject cityWeather(String city, ZonedDateTime now) {
        int cityHash = city.toLowerCase(Locale.ROOT).hashCode();
        LocalDate today = now.toLocalDate();
        JsonArray weatherData = new JsonArray();
        boolean rainSoon = false;
        int todayLow = 0;
        int todayHigh = 0;
        String todayWeather = "";
        for (int i = 0; i < DAYS; i++) {
            LocalDate day = today.plusDays(i);
            Random random = new Random(cityHash * 31L + day.toEpochDay());
            // a yearly swing around the city's own mean, coldest late in January
            double mean = 5 + Math.floorMod(cityHash, 20)
                    - 10 * Math.cos(2 * Math.PI * (day.getDayOfYear() - 20) / 365.0);
            int low = (int) Math.round(mean - 3 + random.nextInt(5) - 2);
            int high = low + 4 + random.nextInt(7);
            String[] kinds = high <= 2 ? COLD_WEATHER : MILD_WEATHER;
            String weather = kinds[random.nextInt(kinds.length)];
            int force = random.nextInt(WIND_FORCES.length);
            String wind = force == 0 ? WIND_FORCES[0]
                    : WIND_DIRECTIONS[random.nextInt(WIND_DIRECTIONS.length)] + WIND_FORCES[force];
            String weekday = weekday(day.getDayOfWeek());
            String date;
            if (i == 0) {
                // warmest at 14:00, coolest at 02:00
                double hour = now.getHour() + now.getMinute() / 60.0;
                double warmth = (1 - Math.cos(2 * Math.PI * (hour - 2) / 24.0)) / 2;
                int current = (int) Math.round(low + (high - low) * warmth);
                date = String.format(Locale.ROOT, "%s %02d月%02d日 (实时：%d℃)", weekday,
                        day.getMonthValue(), day.getDayOfMonth(), current);
                todayLow = low;
                todayHigh = high;
                todayWeather = weather;
            } else {
                date = weekday;
            }
            if (i < 2 && (weather.contains("雨") || weather.contains("雪"))) {
                rainSoon = true;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("date", date);
            entry.addProperty("weather", weather);
            entry.addProperty("wind", wind);
            entry.addProperty("temperature", high + " ~ " + low + "℃");
            weatherData.add(entry);
        }
        JsonArray index = new JsonArray();
        index.add(index("穿衣", "穿衣指数", clothing(todayLow, todayHigh),
                "最低" + todayLow + "℃，最高" + todayHigh + "℃，请按温度增减衣物。"));
        index.add(index("洗车", "洗车指数", rainSoon ? "不宜" : "较适宜",
                rainSoon ? "未来两天有降水，不宜洗车。" : "未来两天无降水，适宜洗车。"));
        String uv = "晴".equals(todayWeather) ? "强" : "多云".equals(todayWeather) ? "中等" : "弱";
        index.add(index("紫外线强度", "紫外线强度指数", uv, "今天" + todayWeather + "，紫外线" + uv + "。"));

        JsonObject result = new JsonObject();
        result.addProperty("currentCity", city);
        result.addProperty("pm25", String.valueOf(20 + Math.floorMod(cityHash * 31 + (int) today.toEpochDay(), 180)));
        result.add("index", index);
        result.add("weather_data", weatherData);
        return result;
    }

    private static String weekday(DayOfWeek dayOfWeek) {
        return WEEKDAYS[dayOfWeek.getValue() - 1];
    }

    private static String clothing(int low, int high) {
        int mean = (low + high) / 2;
        if (mean < 5) return "寒冷";
        if (mean < 12) return "冷";
        if (mean < 18) return "较冷";
        if (mean < 24) return "较舒适";
        if (mean < 28) return "舒适";
        return "炎热";
    }

    private static JsonObject index(String title, String tipt, String zs, String des) {
        JsonObject object = new JsonObject();
        object.addProperty("title", title);
        object.addProperty("zs", zs);
        object.addProperty("tipt", tipt);
        object.addProperty("des", des);
        return object;
    }

    /**
     * Runs the server on the port given (default: a free one) until the process ends.
     */
    public static void main(String[] args) throws IOException {
        WeatherApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, Clock.systemDefaultZone());
        System.out.println(server.getBaseUrl());
    }
}
