package com.baidu.aip.unit.exception;

/**
 * The UNIT client's error under the name its transport (HttpUtil) and parsers use; it is the error type the chat
 * callback receives ({@link UnitException}).
 */
public class ApiException extends UnitException {

    public ApiException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ApiException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
