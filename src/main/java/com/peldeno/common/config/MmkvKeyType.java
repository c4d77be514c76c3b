/*
 * Key names shared by the store classes, such as SysConfigMmkv's font-size and pinned-chat keys.
 * With source retention the annotation serves only as a holder of compile-time string constants.
 */
package com.peldeno.common.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MmkvKeyType {
    String SYSTEM_LANGUAGE = "system_language"; //系统语言
    String SETTING_LANGUAGE = "setting_language";//系统设置好的语言
    String LOGIN_SOCKET_SERVER_IP = "login_socket_server_ip";//登录socket服务地址
    String OLD_FILE_SERVER_IP = "old_file_server_ip";//旧文件服务地址
    String SETTING_LOGIN_USER = "UserBean";
    String STICKY_TOP_CHAT = "sticky_top_chat";
    String GLOBAL_PUSH_TOGGLE = "global_push_toggle";
    String SETTING_FONT_SIZE = "FontSize";
    String IS_FIRST_SPLASH = "is_first_splash";
}
