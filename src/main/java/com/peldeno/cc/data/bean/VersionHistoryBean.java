package com.peldeno.cc.data.bean;

/**
 * One entry of the version history read from assets (versionHistory.json): version, publish time
 * and what the version brought.
 */
public class VersionHistoryBean {
    private String version;
    private String publishTime;
    private String publishContent;

    public String getVersion() {
        return version;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPublishContent() {
        return publishContent;
    }
}
