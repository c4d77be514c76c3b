package com.peldeno.cc.modules.miniapp.bean;

import java.util.List;

/**
 * The common (plugin) list and its version.
 */
public class AppCommonResult {
    private int syncVersion;
    private List<AppCommon> data;

    public int getSyncVersion() {
        return syncVersion;
    }

    public List<AppCommon> getData() {
        return data;
    }
}
