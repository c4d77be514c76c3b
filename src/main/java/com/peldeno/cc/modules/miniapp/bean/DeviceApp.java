package com.peldeno.cc.modules.miniapp.bean;

/**
 * 描述:设备应用信息
 */
public class DeviceApp {
    //应用Id
    public String sysId;
    //上次使用时间
    public String lastUsedTime;
    //设备机器id
    public String machineId;
    //应用版本
    public String appVersion;
}
