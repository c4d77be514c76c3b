/*
 * Keys naming mini-app settings: application context, API host, ready flag and icon.
 */
package com.peldeno.cc.modules.miniapp.global;

public enum ConfigType {
    APPLICATION_CONTEXT,
    API_HOST,
    CONFIG_READY,
    ICON,
}
