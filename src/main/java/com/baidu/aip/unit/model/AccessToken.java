package com.baidu.aip.unit.model;

/**
 * An access token of the Baidu AI platform with its lifetime: it is good until {@link #getExpireTime()}.
 */
public class AccessToken {
    private final String accessToken;
    private final long expiresIn;
    private final long obtainedAt;

    /**
     * @param expiresIn  lifetime in seconds, as the token endpoint gives it
     * @param obtainedAt when the token was received, in ms
     */
    public AccessToken(String accessToken, long expiresIn, long obtainedAt) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.obtainedAt = obtainedAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * The time (ms) from which the token is no longer good.
     */
    public long getExpireTime() {
        return obtainedAt + expiresIn * 1000L;
    }
}
