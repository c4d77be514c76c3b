package com.peldeno.cc.data.bean;

/**
 * Answer of upload/downFile: the download URL of a stored file in data.
 */
public class DownFileUrl {
    private int code;
    private String msg;
    private String data;

    public String getData() {
        return data;
    }
}
