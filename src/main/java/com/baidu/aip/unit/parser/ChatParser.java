/*
 * Turns the chat endpoint's JSON body into a ChatResponse, and throws an ApiException for a blank
 * body, a non-zero error_code, malformed JSON or an answer with no text to say.
 */
package com.baidu.aip.unit.parser;

import com.baidu.aip.unit.exception.ApiException;
import com.baidu.aip.unit.model.ChatResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the bot chat endpoint's answer: {"error_code": 0, "result": {"response": {"action_list": [{"say": "..."}]},
 * "bot_session": "..."}}. A non-zero error_code is thrown with its error_msg.
 */
public class ChatParser implements ResultParser<ChatResponse> {
    /**
     * The error code for an answer that holds nothing to say.
     */
    public static final int ERROR_NO_ANSWER = 10001;

    @Override
    public ChatResponse parse(String json) throws ApiException {
        if (json == null || json.trim().isEmpty()) {
            throw new ApiException(ERROR_NO_ANSWER, "empty answer");
        }
        try {
            JSONObject object = new JSONObject(json);
            // A missing error_code reads as 0, so an answer without one is treated as a success.
            int errorCode = object.optInt("error_code", 0);
            if (errorCode != 0) {
                throw new ApiException(errorCode, object.optString("error_msg"));
            }
            JSONObject result = object.optJSONObject("result");
            JSONObject response = result == null ? null : result.optJSONObject("response");
            JSONArray actions = response == null ? null : response.optJSONArray("action_list");
            String say = null;
            if (actions != null) {
                // Stops at the first action whose say is non-empty: [{"say": ""}, {"say": "hi"}]
                // yields "hi".
                for (int i = 0; i < actions.length() && (say == null || say.isEmpty()); i++) {
                    JSONObject action = actions.optJSONObject(i);
                    say = action == null ? null : action.optString("say", null);
                }
            }
            if (say == null || say.isEmpty()) {
                throw new ApiException(ERROR_NO_ANSWER, "no answer in " + json);
            }
            // result cannot be null here, because a non-empty say could only be reached through
            // it; a missing bot_session becomes "".
            return new ChatResponse(say, result.optString("bot_session", ""));
        } catch (JSONException e) {
            // Malformed JSON is reported under the same no-answer code, and the parse error is
            // kept as the cause.
            throw new ApiException(ERROR_NO_ANSWER, "answer is parse error", e);
        }
    }
}
