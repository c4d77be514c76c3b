package com.peldeno.cc.modules.miniapp.bean;

/**
 * Answer of the device info upload.
 */
public class DeviceInfoResult {
    private int code;
    private String info;
}
