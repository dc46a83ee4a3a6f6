package com.baidu.aip.unit.exception;

/**
 * An error of the Baidu UNIT client: the error code of the server's answer (or of the client, e.g. 10000 for a
 * network failure) with its message. The chat callback {@code UnitClient.Callback.onError} receives it.
 */
public class UnitException extends Exception {
    private final int errorCode;

    public UnitException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public UnitException(int errorCode, String message, Throwable cause) {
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
