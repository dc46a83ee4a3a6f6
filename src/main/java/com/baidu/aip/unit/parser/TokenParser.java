package com.baidu.aip.unit.parser;

import com.baidu.aip.unit.exception.ApiException;
import com.baidu.aip.unit.model.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the token endpoint's answer: {"access_token": "...", "expires_in": seconds} or, when the keys are refused,
 * {"error": "...", "error_description": "..."}, which is thrown.
 */
public class TokenParser implements ResultParser<AccessToken> {
    /**
     * The error code for a token answer that can't be used.
     */
    public static final int ERROR_TOKEN = 110;

    @Override
    public AccessToken parse(String json) throws ApiException {
        if (json == null || json.trim().isEmpty()) {
            throw new ApiException(ERROR_TOKEN, "token is parse error, please rerequest token");
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("error")) {
                throw new ApiException(ERROR_TOKEN, object.optString("error") + ": "
                        + object.optString("error_description"));
            }
            String token = object.optString("access_token", "");
            if (token.isEmpty()) {
                throw new ApiException(ERROR_TOKEN, "token is parse error, please rerequest token");
            }
            return new AccessToken(token, object.optLong("expires_in", 0), System.currentTimeMillis());
        } catch (JSONException e) {
            throw new ApiException(ERROR_TOKEN, "token is parse error, please rerequest token", e);
        }
    }
}
