package com.peldeno.cc.modules.miniapp.global;

/**
 * Only the Android code is defined, and as a string, not an int.
 */
public class MiniAppConfig {
    //系统类型  1:pc端 2:android端  3:ios
    public static final String SYSTEM_TYPE_ANDROID = "2";
}
