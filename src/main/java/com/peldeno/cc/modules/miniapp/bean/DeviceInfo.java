package com.peldeno.cc.modules.miniapp.bean;

public class DeviceInfo {


    /**
     * All fields are public strings and stay null until assigned.
     */
    public String appVersion;// 设备当前版本
    public String lastLoginTime;// 设备最后登陆时间
    public String sysVersion;// 当前系统版本
    public String os;// 手机设备
    public String uid;// 设备uid

    public String lastLoginAddress;// 设备最后登陆位置
    public String machineId;//登陆所获得的id
}
