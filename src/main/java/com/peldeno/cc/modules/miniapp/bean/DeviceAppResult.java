package com.peldeno.cc.modules.miniapp.bean;

/**
 * Plain {code, info} answer of the device, click and to-do update calls.
 */
public class DeviceAppResult {
    private int code;
    private String info;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
