package com.peldeno.cc.data.bean.message;

/**
 * A calendar notice card (notice version 1, type 1): banner image, title, msg (the event's start
 * as a date string) and params.id, the event's remote id.
 */
public class NoticeScheduleMessageData {
    private String banner;
    private String title;
    private String msg;
    private Params params;

    public String getBanner() {
        return banner;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        private String id;

        public String getId() {
            return id;
        }
    }
}
