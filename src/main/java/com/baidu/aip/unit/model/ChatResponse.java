package com.baidu.aip.unit.model;

/**
 * The bot's answer to one chat request: what it says, and the dialogue session to send with the next request.
 */
public class ChatResponse {
    private final String say;
    private final String botSession;

    public ChatResponse(String say, String botSession) {
        this.say = say;
        this.botSession = botSession;
    }

    public String getSay() {
        return say;
    }

    public String getBotSession() {
        return botSession;
    }
}
