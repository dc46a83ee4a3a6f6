package com.normevia.withu.baidupan.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The Baidu net disk sign-in: the access token the OAuth page hands back in its redirect (implicit grant), how
 * long it lasts and when it was received. Cached as JSON (UserCache "BaiduNetDiskAuth").
 */
public class BaiduAuth {

    @SerializedName("access_token")
    private String accessToken;

    /**
     * Lifetime of the token in seconds, from the redirect (e.g. 2592000 for 30 days).
     */
    @SerializedName("expires_in")
    private Long expiresIn;

    /**
     * When the token was received, in milliseconds since the epoch.
     */
    @SerializedName("start_time")
    private Long startTime;

    @SerializedName("scope")
    private String scope;

    @SerializedName("session_key")
    private String sessionKey;

    @SerializedName("session_secret")
    private String sessionSecret;

    public BaiduAuth() {
    }

    public BaiduAuth(String accessToken, Long expiresIn, Long startTime, String scope, String sessionKey,
                     String sessionSecret) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.startTime = startTime;
        this.scope = scope;
        this.sessionKey = sessionKey;
        this.sessionSecret = sessionSecret;
    }

    @Nullable
    public String accessToken() {
        return accessToken;
    }

    @Nullable
    public Long expiresIn() {
        return expiresIn;
    }

    @Nullable
    public Long startTime() {
        return startTime;
    }

    @Nullable
    public String scope() {
        return scope;
    }

    @Nullable
    public String sessionKey() {
        return sessionKey;
    }

    @Nullable
    public String sessionSecret() {
        return sessionSecret;
    }

    /**
     * True when there is a token and its lifetime (startTime + expiresIn seconds) has not run out at nowMillis.
     */
    public boolean isValidAt(long nowMillis) {
        if (accessToken == null || accessToken.isEmpty()) {
            return false;
        }
        long start = startTime == null ? 0 : startTime;
        long lifetime = expiresIn == null ? 0 : expiresIn;
        return start + lifetime * 1000 > nowMillis;
    }
}
