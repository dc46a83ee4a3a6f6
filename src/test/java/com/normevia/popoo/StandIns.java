package com.normevia.popoo;

import cn.sinajs.hq.QuoteServer;
import com.baidu.aip.unit.UnitStandInServer;
import com.baidu.aip.unit.UnitClient;
import com.baidu.map.weather.WeatherApiServer;
import com.normevia.withu.weather.BaiduWeather;
import com.shared.data.core.stock.source.ContentSource;
import common.cloud.disk.baidu.standin.NetDiskStandInServer;
import java.io.IOException;

/**
 * Starts the server stand-ins of stubs/ (UNIT, weather, stock quotes, net disk) on loopback ports and points the
 * app's base-URL settings at them, for the start (LaunchApp) and the tests.
 */
public final class StandIns {
    public static UnitStandInServer unit;
    public static WeatherApiServer weather;
    public static QuoteServer quotes;
    public static NetDiskStandInServer netDisk;

    public static synchronized void start() throws IOException {
        if (unit != null) return;
        unit = new UnitStandInServer().start();
        System.setProperty(UnitClient.HOST_PROPERTY, unit.getBaseUrl());
        weather = WeatherApiServer.start();
        System.setProperty(BaiduWeather.BASE_URL_PROPERTY, weather.getBaseUrl());
        quotes = QuoteServer.start();
        System.setProperty(ContentSource.BASE_URL_PROPERTY, quotes.getBaseUrl());
        netDisk = NetDiskStandInServer.start();
        netDisk.useForApp();
    }
}
