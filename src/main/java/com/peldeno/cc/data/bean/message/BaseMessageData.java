package com.peldeno.cc.data.bean.message;

/**
 * The JSON content of a structured message (notice cards, online emoji): version and type pick
 * how it is drawn, data holds the type's own fields.
 */
public class BaseMessageData<T> {
    private int version;
    private int type;
    private T data;

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
