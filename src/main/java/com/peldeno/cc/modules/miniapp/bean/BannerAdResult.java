/*
 * Carries a list of BannerAd rows with a long timestamp; both are fixed at construction, as the
 * class has no setters and no no-arg constructor.
 */
package com.peldeno.cc.modules.miniapp.bean;

import com.peldeno.common.base.BaseBean;

import java.util.List;

public class BannerAdResult extends BaseBean {
   long timestamp;
   List<BannerAd> rows;

    public BannerAdResult(long timestamp, List<BannerAd> rows) {
        this.timestamp = timestamp;
        this.rows = rows;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<BannerAd> getRows() {
        return rows;
    }
}
