package com.peldeno.cc.data.bean;

/**
 * The file fields of a collected file or image: the path (or view path) on the server, the
 * thumbnail, the file name and its size in bytes.
 */
public class FileMessageBeanInfo {
    private String path;
    private String thumbUrl;
    private String name;
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
