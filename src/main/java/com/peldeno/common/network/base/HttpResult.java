package com.peldeno.common.network.base;

/**
 * Envelope of the API server, {code, info, rows, timestamp}; timestamp is the server time of the
 * answer.
 */
public class HttpResult<T> {
    private int code;
    private String info;
    private T rows;
    private long timestamp;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getRows() {
        return rows;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
