/*
 * Pairs a list of AppPersonal entries with an int sync version; both are read-only after
 * construction.
 */
package com.peldeno.cc.modules.miniapp.bean;

import java.util.List;

public class AppPersonalBody {

    private int syncVersion;
    private List<AppPersonal> data;


    public AppPersonalBody(int syncVersion, List<AppPersonal> data) {
        this.syncVersion = syncVersion;
        this.data = data;
    }

    /**
     * Leaves data null and syncVersion 0.
     */
    public AppPersonalBody() {

    }

    public int getSyncVersion() {
        return syncVersion;
    }

    public List<AppPersonal> getList() {
        return data;
    }


}
