package com.peldeno.cc.common.http.error;

/**
 * A reply whose code is not a success, with the server's code and info.
 */
public class CCApiException extends Exception {
    private final int code;
    private final String info;

    public CCApiException(int code, String info) {
        super(info);
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
