package com.baidu.aip.unit.parser;

import com.baidu.aip.unit.exception.ApiException;

/**
 * Turns the body of a UNIT answer into its model; an error answer is thrown as an {@link ApiException}.
 */
public interface ResultParser<T> {
    T parse(String json) throws ApiException;
}
