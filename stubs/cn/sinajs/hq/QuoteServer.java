/*
 * Stand-in for the stock quote server (hq.sinajs.cn), which can't be had here: a loopback HTTP
 * server that answers GET /list=s_<code>[,s_<code>...] (codes like sh000001, sz399001) with one line
 * per code, var hq_str_s_<code>="<name>,<index>,<change>,<change %>,<volume>,<amount>"; in GBK, as
 * ContentSource reads it. An unknown or malformed code gets an empty quote; a request without a
 * Referer header is refused (403), as the real server does. The quotes are worked out from the code
 * and the time: each index starts the day from its own previous close and moves every 10 seconds.
 * Point the app at it with the system property popoo.stock.url (ContentSource.BASE_URL_PROPERTY)
 * set to getBaseUrl().
 */
package cn.sinajs.hq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The quote server's stand-in on a loopback port.
 */
public final class QuoteServer implements Closeable {

    public static final String PATH_PREFIX = "/list=";

    private static final Charset GBK = Charset.forName("GBK");
    private static final Pattern CODE = Pattern.compile("(sh|sz)\\d{6}");
    /** How often the quotes move, in seconds. */
    private static final long TICK_SECONDS = 10;

    /** Names of the main indexes; other well-formed codes are named by their code. */
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("sh000001", "上证指数");
        NAMES.put("sh000016", "上证50");
        NAMES.put("sh000300", "沪深300");
        NAMES.put("sh000688", "科创50");
        NAMES.put("sz399001", "深证成指");
        NAMES.put("sz399005", "中小100");
        NAMES.put("sz399006", "创业板指");
    }

    private final HttpServer server;
    private final Clock clock;

    private QuoteServer(HttpServer server, Clock clock) {
        this.server = server;
        this.clock = clock;
    }

    /**
     * Starts the server on a free loopback port, on the system clock.
     */
    public static QuoteServer start() throws IOException {
        return start(0, Clock.systemDefaultZone());
    }

    /**
     * Starts the server on the given loopback port (0: a free one); the quotes follow clock.
     */
    public static QuoteServer start(int port, Clock clock) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        QuoteServer quoteServer = new QuoteServer(server, clock);
        server.createContext("/", quoteServer::handle);
        server.start();
        return quoteServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL the app takes in place of https://hq.sinajs.cn.
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status;
        if (!"GET".equals(exchange.getRequestMethod()) || path == null || !path.startsWith(PATH_PREFIX)) {
            status = 404;
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
        } else if (exchange.getRequestHeaders().getFirst("Referer") == null) {
            status = 403;
            body = "Forbidden".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            body = answer(path.substring(PATH_PREFIX.length()), clock.instant()).getBytes(GBK);
            exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=GBK");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The answer to a list of symbols (comma-separated, e.g. "s_sh000001,s_sz399001") at time now:
     * one line per symbol.
     */
    public static String answer(String symbols, Instant now) {
        StringBuilder sb = new StringBuilder();
        for (String symbol : symbols.split(",")) {
            symbol = symbol.trim();
            if (symbol.isEmpty()) {
                continue;
            }
            String quote = symbol.startsWith("s_") ? quote(symbol.substring(2), now) : "";
            sb.append("var hq_str_").append(symbol).append("=\"").append(quote).append("\";\n");
        }
        return sb.toString();
    }

    /**
     * The short quote of code at time now, "name,index,change,change %,volume,amount" (volume in
     * lots of 100, amount in 10 000 yuan); "" for a malformed code.
     */
    public static String quote(String code, Instant now) {
        if (!CODE.matcher(code).matches()) {
            return "";
        }
        int hash = Math.floorMod(code.hashCode(), 10000);
        long day = Math.floorDiv(now.getEpochSecond(), 86400L);
        long tick = Math.floorDiv(now.getEpochSecond(), TICK_SECONDS);
        // the previous close drifts from day to day around the index's own level
        double previousClose = (1000 + hash * 0.4) * (1 + 0.05 * Math.sin(hash + day / 17.0));
        double percent = 2.5 * Math.sin(hash + day * 1.3 + (tick % (86400 / TICK_SECONDS)) / 60.0)
                + 0.4 * Math.sin(tick / 3.0 + hash);
        previousClose = round(previousClose, 3);
        double index = round(previousClose * (1 + percent / 100), 3);
        double change = round(index - previousClose, 3);
        double changePercent = round(change / previousClose * 100, 2);
        long volume = 200000 + Math.floorMod(hash * 7919L + tick * 104729L, 400000L);
        long amount = Math.round(volume * index / 100);
        String name = NAMES.getOrDefault(code, code.toUpperCase(Locale.ROOT));
        return String.format(Locale.ROOT, "%s,%.3f,%.3f,%.2f,%d,%d", name, index, change, changePercent, volume, amount);
    }

    private static double round(double value, int scale) {
        double factor = Math.pow(10, scale);
        return Math.round(value * factor) / factor;
    }

    /**
     * Runs the server on the port given (default: a free one) until the process ends.
     */
    public static void main(String[] args) throws IOException {
        QuoteServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, Clock.systemDefaultZone());
        System.out.println(server.getBaseUrl());
    }
}
