package com.peldeno.cc.modules.miniapp.bean;

import java.util.List;

/**
 * Mini apps changed since the asked record version, and the server's current version.
 */
public class AppInfoResult {
    private int syncVersion;
    private List<AppInfo> data;

    public int getSyncVersion() {
        return syncVersion;
    }

    public List<AppInfo> getData() {
        return data;
    }
}
