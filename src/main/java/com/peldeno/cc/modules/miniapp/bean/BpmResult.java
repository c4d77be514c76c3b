package com.peldeno.cc.modules.miniapp.bean;

/**
 * Answer of the approval (BPM) server: isOk and its data.
 */
public class BpmResult<T> {
    private boolean isOk;
    private T data;

    public boolean isOk() {
        return isOk;
    }

    public T getData() {
        return data;
    }
}
