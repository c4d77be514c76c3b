/*
 * Model of one attachment download that has not finished, stored as a greenDAO row keyed by an
 * auto-increment id. The row is unique on viewPath, so each source path can have at most one
 * pending task. The fields hold the target file, its size and the progress and status values set
 * by callers. The class only stores and returns them.
 */
package com.peldeno.cc.data.entity;

import com.peldeno.common.base.BaseBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 未下载完成的附件下载任务，表 DOWNLOAD_PART_TASK，按 viewPath 唯一
 */
@Entity
public class DownloadPartTask extends BaseBean {

    /**
     * Local row key, null until the task is first inserted.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * Unique on viewPath. Saving another task for the same path conflicts with the stored one
     * instead of creating a duplicate.
     */
    @Unique
    private String viewPath;

    private String fileName;

    private String filePath;

    /**
     * Held as a long, so sizes above the int range are kept without overflow.
     */
    private long fileSize;

    private int downloadNumber;

    private float downloadProgress;

    private int downLoadStatus;

    /**
     * Takes every column in declaration order, which is the constructor greenDAO uses when loading
     * a row.
     */
    public DownloadPartTask(Long id, String viewPath, String fileName, String filePath, long fileSize, int downloadNumber, float downloadProgress, int downLoadStatus) {
        this.id = id;
        this.viewPath = viewPath;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.downloadNumber = downloadNumber;
        this.downloadProgress = downloadProgress;
        this.downLoadStatus = downLoadStatus;
    }

    public DownloadPartTask() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getViewPath() {
        return viewPath;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadNumber() {
        return downloadNumber;
    }

    public void setDownloadNumber(int downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

}
