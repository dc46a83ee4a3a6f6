package com.baidu.aip.unit.e;

/**
 * An error of the Baidu UNIT client: the error code of the server's answer (or of the client, e.g. 10000 for a
 * network failure) with its message. The chat callback {@code b.a.f} receives it.
 */
public class a extends Exception {
    private final int errorCode;

    public a(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public a(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "UNIT error " + errorCode + ": " + getMessage();
    }
}
