package com.baidu.aip.unit;

/**
 * Holds the current access token of the Baidu AI platform and when it stops being good; requests that need a
 * token read it here.
 */
public final class AccessTokenManager {
    private static final AccessTokenManager instance = new AccessTokenManager();

    private String token;
    private long expireTime = Long.MAX_VALUE;

    private AccessTokenManager() {
    }

    public static AccessTokenManager getInstance() {
        return instance;
    }

    /**
     * Keeps a newly received token; it counts as good until {@link #setExpireTime(long)} says otherwise.
     */
    public synchronized void setToken(String token) {
        this.token = token;
        this.expireTime = Long.MAX_VALUE;
    }

    /**
     * The time (ms) from which the current token is no longer good.
     */
    public synchronized void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * The current token, or null when there is none or it has expired.
     */
    public synchronized String getToken() {
        if (token == null || token.isEmpty() || System.currentTimeMillis() >= expireTime) {
            return null;
        }
        return token;
    }

    public synchronized void clear() {
        token = null;
        expireTime = Long.MAX_VALUE;
    }
}
