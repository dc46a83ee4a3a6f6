/*
 * Stand-in for the Baidu UNIT servers (token endpoint and bot chat endpoint), for runs and tests without the
 * network: a small HTTP server on loopback (JDK com.sun.net.httpserver) that hands out access tokens with an
 * expiry for a client id and secret, and answers chat queries sent with a good token by echoing the query, keeping
 * a dialogue session per conversation. Point the app at it with the system property "baidu.unit.host"
 * (com.baidu.aip.unit.UnitClient.HOST_PROPERTY) set to {@link #getBaseUrl()}.
 */
package com.baidu.aip.unit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A loopback stand-in for the UNIT token ({@code /oauth/2.0/token}) and chat ({@code /rpc/2.0/unit/bot/chat})
 * endpoints. Tokens are computed from the client id, the secret and a counter, and are good for
 * {@link #setTokenLifetime(long)} seconds; the bot says "你说：" followed by the query.
 */
public class UnitStandInServer {
    private final String clientId;
    private final String clientSecret;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger tokenRequests = new AtomicInteger();
    private final AtomicInteger chatRequests = new AtomicInteger();
    private volatile long tokenLifetime = 2592000L;
    private volatile String lastQuery;
    private HttpServer server;

    /**
     * A server that hands tokens to any non-empty client id and secret.
     */
    public UnitStandInServer() {
        this(null, null);
    }

    /**
     * A server that hands tokens only to this client id and secret (null: any non-empty one).
     */
    public UnitStandInServer(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Starts listening on a free loopback port.
     */
    public synchronized UnitStandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/oauth/2.0/token", this::handleToken);
        server.createContext("/rpc/2.0/unit/bot/chat", this::handleChat);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The base URL to set as the "baidu.unit.host" property, e.g. http://127.0.0.1:40123.
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * How long (seconds) tokens handed out from now on are good.
     */
    public void setTokenLifetime(long seconds) {
        this.tokenLifetime = seconds;
    }

    public int getTokenRequests() {
        return tokenRequests.get();
    }

    public int getChatRequests() {
        return chatRequests.get();
    }

    /**
     * The query of the last chat request that was answered.
     */
    public String getLastQuery() {
        return lastQuery;
    }

    private void handleToken(HttpExchange exchange) throws IOException {
        tokenRequests.incrementAndGet();
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = readBody(exchange);
        if (body.contains("=")) {
            for (Map.Entry<String, String> e : parseQuery(body.trim()).entrySet()) {
                params.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        JsonObject answer = new JsonObject();
        String id = params.get("client_id");
        String secret = params.get("client_secret");
        if (!"client_credentials".equals(params.get("grant_type"))) {
            answer.addProperty("error", "unsupported_grant_type");
            answer.addProperty("error_description", "unsupported grant type: " + params.get("grant_type"));
            send(exchange, 400, answer);
            return;
        }
        if (id == null || id.isEmpty() || (clientId != null && !clientId.equals(id))) {
            answer.addProperty("error", "invalid_client");
            answer.addProperty("error_description", "unknown client id");
            send(exchange, 401, answer);
            return;
        }
        if (secret == null || secret.isEmpty() || (clientSecret != null && !clientSecret.equals(secret))) {
            answer.addProperty("error", "invalid_client");
            answer.addProperty("error_description", "Client authentication failed");
            send(exchange, 401, answer);
            return;
        }
        long lifetime = tokenLifetime;
        long now = System.currentTimeMillis();
        String token = "24." + digest(id + ":" + secret + ":" + now + ":" + tokenRequests.get()).substring(0, 32)
                + "." + lifetime + "." + (now / 1000) + "." + tokenRequests.get();
        tokens.put(token, now + lifetime * 1000L);
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", lifetime);
        answer.addProperty("scope", "public brain_all_scope");
        send(exchange, 200, answer);
    }

    private void handleChat(HttpExchange exchange) throws IOException {
        chatRequests.incrementAndGet();
        String token = parseQuery(exchange.getRequestURI().getRawQuery()).get("access_token");
        Long expiry = token == null ? null : tokens.get(token);
        if (expiry == null) {
            send(exchange, 200, error(110, "Access token invalid or no longer valid"));
            return;
        }
        if (System.currentTimeMillis() >= expiry) {
            send(exchange, 200, error(111, "Access token expired"));
            return;
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 200, error(282004, "invalid parameter(s): body is not JSON"));
            return;
        }
        String query = null;
        JsonElement inner = request.get("request");
        if (inner != null && inner.isJsonObject() && inner.getAsJsonObject().has("query")) {
            query = inner.getAsJsonObject().get("query").getAsString();
        }
        if (query == null || query.trim().isEmpty()) {
            send(exchange, 200, error(282004, "invalid parameter(s): query"));
            return;
        }
        lastQuery = query;
        // the dialogue session: the one the request names, one turn further, or a new one
        String sessionId = null;
        JsonElement sessionElement = request.get("bot_session");
        if (sessionElement != null && sessionElement.isJsonPrimitive() && !sessionElement.getAsString().isEmpty()) {
            try {
                JsonObject session = JsonParser.parseString(sessionElement.getAsString()).getAsJsonObject();
                if (session.has("session_id") && sessions.containsKey(session.get("session_id").getAsString())) {
                    sessionId = session.get("session_id").getAsString();
                }
            } catch (RuntimeException ignored) {
                // an unreadable session starts a new one
            }
        }
        if (sessionId == null) {
            sessionId = "session-" + digest(token + ":" + chatRequests.get()).substring(0, 16);
        }
        int turn = sessions.merge(sessionId, 1, Integer::sum);
        JsonObject session = new JsonObject();
        session.addProperty("session_id", sessionId);
        session.addProperty("turn", turn);

        JsonObject action = new JsonObject();
        action.addProperty("action_id", "chat_echo");
        action.addProperty("confidence", 1.0);
        // Every accepted query gets this one fixed echo action at confidence 1.0, whatever its
        // bot_id or session, and the bot_id is neither checked nor required, only copied back. A
        // real UNIT bot instead picks its reply from the skills set up for that bot id.
        action.addProperty("say", "你说：" + query);
        action.addProperty("type", "chat");
        JsonArray actions = new JsonArray();
        actions.add(action);
        JsonObject response = new JsonObject();
        response.addProperty("status", 0);
        response.addProperty("msg", "ok");
        response.add("action_list", actions);
        JsonObject result = new JsonObject();
        result.addProperty("version", "2.0");
        result.add("bot_id", request.get("bot_id"));
        result.add("log_id", request.get("log_id"));
        result.add("response", response);
        result.addProperty("bot_session", session.toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.addProperty("error_msg", "ok");
        answer.add("result", result);
        send(exchange, 200, answer);
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("error_msg", message);
        return answer;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
