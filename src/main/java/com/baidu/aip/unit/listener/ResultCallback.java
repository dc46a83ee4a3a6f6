package com.baidu.aip.unit.listener;

import com.baidu.aip.unit.exception.ApiException;

/**
 * Receives the parsed answer of a UNIT request, or the error that ended it.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(ApiException error);
}
