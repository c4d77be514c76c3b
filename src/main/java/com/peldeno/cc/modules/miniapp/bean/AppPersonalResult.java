/*
 * Server result for the user's app list: a sync version and one slim record per app. The record
 * has only getters.
 */
package com.peldeno.cc.modules.miniapp.bean;

import java.util.List;

/**
 * The user's own mini-app list (app ids, order, state) and its version.
 */
public class AppPersonalResult {
    private int syncVersion;
    private List<SimpleAppPersonal> data;

    public int getSyncVersion() {
        return syncVersion;
    }

    public List<SimpleAppPersonal> getData() {
        return data;
    }

    /**
     * Each field shares its name with an AppPersonal field, but id is Integer here and Long there,
     * and any field can be null.
     */
    public static class SimpleAppPersonal {
        private Integer id;
        private String appId;
        private Integer recordVersion;
        private Integer sort;
        private Integer status;

        public Integer getId() {
            return id;
        }

        public String getAppId() {
            return appId;
        }

        public Integer getRecordVersion() {
            return recordVersion;
        }

        public Integer getSort() {
            return sort;
        }

        public Integer getStatus() {
            return status;
        }
    }
}
