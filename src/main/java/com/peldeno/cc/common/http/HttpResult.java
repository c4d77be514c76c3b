package com.peldeno.cc.common.http;

import com.peldeno.cc.config.UrlConst;

/**
 * Common envelope of the API server: {code, info, rows}. Beans that carry a fixed rows type
 * extend it.
 */
public class HttpResult<T> {
    private int code;
    private String info;
    private T rows;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getRows() {
        return rows;
    }

    public boolean isSuccess() {
        return code == UrlConst.HTTP_CODE_SUCCESS;
    }
}
