package com.peldeno.cc.data.bean;

/**
 * Answer of a chunk upload: 206 while chunks are still wanted, 200 once the file is stored, with
 * data.viewPath naming it.
 */
public class UploadPartBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UploadPartBean{code=" + code + ", msg='" + msg + "', viewPath=" + (data == null ? null : data.viewPath) + '}';
    }

    public static class DataBean {
        private String viewPath;

        public String getViewPath() {
            return viewPath;
        }
    }
}
