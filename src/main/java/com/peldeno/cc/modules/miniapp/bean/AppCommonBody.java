/*
 * Pairs a list of AppCommon entries with an int sync version; both are read-only after
 * construction.
 */
package com.peldeno.cc.modules.miniapp.bean;

import java.util.List;

public class AppCommonBody {

    private int syncVersion;
    private List<AppCommon> data;


    /**
     * Takes the list before the version.
     */
    public AppCommonBody(List<AppCommon> data, int syncVersion) {
        this.syncVersion = syncVersion;
        this.data = data;
    }

    public AppCommonBody() {

    }

    public int getSyncVersion() {
        return syncVersion;
    }

    public List<AppCommon> getList() {
        return data;
    }


}
