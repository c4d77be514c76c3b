package com.peldeno.cc.data.bean;

/**
 * Answer of remind/add: 200 when the to-do was added, 10001 when the message already is one.
 */
public class RemindAddBean {
    private int code;
    private String info;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
