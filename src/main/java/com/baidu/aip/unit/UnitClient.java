package com.baidu.aip.unit;

import com.baidu.aip.unit.exception.ApiException;
import com.baidu.aip.unit.exception.UnitException;
import com.baidu.aip.unit.http.HttpUtil;
import com.baidu.aip.unit.listener.ResultCallback;
import com.baidu.aip.unit.model.AccessToken;
import com.baidu.aip.unit.model.ChatResponse;
import com.baidu.aip.unit.parser.ChatParser;
import com.kit.app.AppExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Baidu UNIT chat client (one instance, {@link #INSTANCE}): it takes the app's API key ({@link #setApiKey}) and
 * secret key ({@link #setSecretKey}), gets an access token from the platform's token endpoint ({@link #prefetchToken}),
 * and sends a query to a bot ({@link #setBotId} picks the bot, {@link #sendQuery} sends), handing what the bot says,
 * or the error, to the callback set with {@link #setCallback} on the main thread. {@link #stop()} stops: answers still on their way are dropped and the dialogue
 * starts anew. The server is {@link #DEFAULT_HOST} unless the system property {@link #HOST_PROPERTY} names another
 * (e.g. a stand-in on loopback).
 */
public class UnitClient {
    /**
     * System property with the base URL of the token and chat endpoints (scheme, host and port, no path).
     */
    public static final String HOST_PROPERTY = "baidu.unit.host";
    public static final String DEFAULT_HOST = "https://aip.baidubce.com";
    /**
     * Error codes of this client: no keys to ask a token with; nothing to send.
     */
    public static final int ERROR_NO_KEYS = 10002;
    public static final int ERROR_EMPTY_QUERY = 10003;
    /**
     * The chat endpoint's codes for a token it doesn't accept: invalid, expired.
     */
    private static final int ERROR_TOKEN_INVALID = 110;
    private static final int ERROR_TOKEN_EXPIRED = 111;
    private static final String USER_ID = "popoo";

    public static final UnitClient INSTANCE = new UnitClient();

    private String apiKey = "";
    private String secretKey = "";
    private int botId;
    private Callback callback;
    private String botSession = "";
    /**
     * Counts the stops: an answer to a request sent before the latest stop is dropped.
     */
    private int generation;
    private boolean tokenPending;
    private final List<TokenWaiter> tokenWaiters = new ArrayList<>();

    /**
     * Receives what the bot says, or the error that ended the request.
     */
    public interface Callback {
        void onText(String result);

        void onError(UnitException error);
    }

    private interface TokenWaiter {
        void onToken();

        void onError(ApiException error);
    }

    /**
     * Sets the API key; a changed key drops the token got with the old one.
     */
    public void setApiKey(String apiKey) {
        String key = apiKey == null ? "" : apiKey.trim();
        if (!key.equals(this.apiKey)) {
            AccessTokenManager.getInstance().clear();
        }
        this.apiKey = key;
    }

    /**
     * Sets the secret key; a changed key drops the token got with the old one.
     */
    public void setSecretKey(String secretKey) {
        String key = secretKey == null ? "" : secretKey.trim();
        if (!key.equals(this.secretKey)) {
            AccessTokenManager.getInstance().clear();
        }
        this.secretKey = key;
    }

    /**
     * Picks the bot the queries go to; another bot starts a new dialogue.
     */
    public void setBotId(int botId) {
        if (this.botId != botId) {
            botSession = "";
        }
        this.botId = botId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Gets an access token now (unless one is good or on its way), so the first query needn't wait for it.
     */
    public void prefetchToken() {
        if (AccessTokenManager.getInstance().getToken() != null) {
            return;
        }
        requestToken(null);
    }

    /**
     * Stops: answers still on their way are dropped, the callback is let go and the dialogue starts anew.
     */
    public void stop() {
        generation++;
        tokenWaiters.clear();
        callback = null;
        botSession = "";
    }

    /**
     * Sends the query to the bot; the callback set before gets the answer (getting a token first when there is
     * no good one).
     */
    public void sendQuery(String query) {
        final Callback target = callback;
        final int sent = generation;
        if (query == null || query.trim().isEmpty()) {
            deliverError(target, sent, new ApiException(ERROR_EMPTY_QUERY, "query is empty"));
            return;
        }
        send(query.trim(), target, sent, true);
    }

    private void send(final String query, final Callback target, final int sent, final boolean mayRetry) {
        String token = AccessTokenManager.getInstance().getToken();
        if (token == null) {
            requestToken(new TokenWaiter() {
                @Override
                public void onToken() {
                    if (sent == generation) {
                        send(query, target, sent, false);
                    }
                }

                @Override
                public void onError(ApiException error) {
                    deliverError(target, sent, error);
                }
            });
            return;
        }
        HttpUtil.post(host() + "/rpc/2.0/unit/bot/chat?access_token=" + encode(token), chatBody(query),
                new ChatParser(), new ResultCallback<ChatResponse>() {
                    @Override
                    public void onSuccess(final ChatResponse result) {
                        AppExecutor.runOnMain(() -> {
                            if (sent != generation) {
                                return;
                            }
                            botSession = result.getBotSession();
                            if (target != null) {
                                target.onText(result.getSay());
                            }
                        });
                    }

                    @Override
                    public void onError(final ApiException error) {
                        AppExecutor.runOnMain(() -> {
                            int code = error.getErrorCode();
                            if (mayRetry && sent == generation
                                    && (code == ERROR_TOKEN_INVALID || code == ERROR_TOKEN_EXPIRED)) {
                                // the token was refused: get a new one and send once more
                                AccessTokenManager.getInstance().clear();
                                send(query, target, sent, false);
                            } else {
                                deliverError(target, sent, error);
                            }
                        });
                    }
                });
    }

    /**
     * Asks the token endpoint for a token with the keys; the waiter (if any) hears when it is there. Waiters
     * that come while a request is on its way wait for that one.
     */
    private void requestToken(TokenWaiter waiter) {
        if (apiKey.isEmpty() || secretKey.isEmpty()) {
            if (waiter != null) {
                waiter.onError(new ApiException(ERROR_NO_KEYS, "no API key or secret key"));
            }
            return;
        }
        if (waiter != null) {
            tokenWaiters.add(waiter);
        }
        if (tokenPending) {
            return;
        }
        tokenPending = true;
        String url = host() + "/oauth/2.0/token?grant_type=client_credentials&client_id=" + encode(apiKey)
                + "&client_secret=" + encode(secretKey);
        HttpUtil.getAccessToken(new ResultCallback<AccessToken>() {
            @Override
            public void onSuccess(final AccessToken result) {
                AppExecutor.runOnMain(() -> {
                    tokenPending = false;
                    AccessTokenManager.getInstance().setToken(result.getAccessToken());
                    if (result.getExpiresIn() > 0) {
                        AccessTokenManager.getInstance().setExpireTime(result.getExpireTime());
                    }
                    List<TokenWaiter> waiters = new ArrayList<>(tokenWaiters);
                    tokenWaiters.clear();
                    for (TokenWaiter w : waiters) {
                        w.onToken();
                    }
                });
            }

            @Override
            public void onError(final ApiException error) {
                AppExecutor.runOnMain(() -> {
                    tokenPending = false;
                    List<TokenWaiter> waiters = new ArrayList<>(tokenWaiters);
                    tokenWaiters.clear();
                    for (TokenWaiter w : waiters) {
                        w.onError(error);
                    }
                });
            }
        }, url, null);
    }

    private String chatBody(String query) {
        try {
            JSONObject queryInfo = new JSONObject()
                    .put("type", "TEXT")
                    .put("source", "KEYBOARD");
            JSONObject request = new JSONObject()
                    .put("user_id", USER_ID)
                    .put("query", query)
                    .put("query_info", queryInfo);
            return new JSONObject()
                    .put("version", "2.0")
                    .put("bot_id", String.valueOf(botId))
                    .put("log_id", UUID.randomUUID().toString())
                    .put("request", request)
                    .put("bot_session", botSession)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void deliverError(final Callback target, final int sent, final ApiException error) {
        AppExecutor.runOnMain(() -> {
            if (sent == generation && target != null) {
                target.onError(error);
            }
        });
    }

    private static String host() {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
