package com.peldeno.cc.data.bean;

import com.peldeno.common.base.BaseBean;

/**
 * 启动页开屏广告信息.
 */
public class SplashAdBean extends BaseBean {
    /**开屏广告文件名称*/
    private String fileName = "";
    /**开屏广告图片下载地址，与文件Hash值配套使用获取最终文件*/
    private String fileUrl = "";
    /**开屏广告图片点击跳转地址（H5）*/
    private String clickUrl = "";
    /**开屏广告图片显示的时间（秒）*/
    private int delayTime = 0;
    /**开屏广告图片的Hash值，用于Url获取文件*/
    private String fileHash = "";
    /**开屏广告的更新版本*/
    private int version = 0;

    /**
     * 获取开屏广告封面图片信息,如果没有则为 ""
     * @return 开屏封面图片信息
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 设置开屏广告封面图片信息
     * @param File_Name 开屏封面图片信息
     */
    public void setFileName(String File_Name) {
        // The argument is stored as given, so passing null breaks the "" default that getFileName
        // documents.
        this.fileName = File_Name;
    }

    /**
     *  获取开屏广告封面图片下载地址，与Hash值配合使用，如果为空则表明无开屏，默认为空
     * @return 开屏广告封面图片地址
     */
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * 设置开屏广告封面图片下载地址，与Hash值配合使用，可以为空，默认为空
     * @param File_Url 开屏广告封面图片地址
     */
    public void setFileUrl(String File_Url) {
        // Keep this in step with setFileHash, since the final file is found from both values.
        this.fileUrl = File_Url;
    }

    /**
     * 获取开屏广告点击跳转的H5地址，用于配合浏览器显示使用。如果为空则不处理
     * @return 广告点击跳转H5网站
     */
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * 设置开屏广告点击跳转的H5地址，用于配合浏览器显示使用。可以为空，默认为空
     * @param Click_Url 广告点击跳转H5网站
     */
    public void setClickUrl(String Click_Url) {
        // The argument is stored as given, so passing null breaks the "" default the getter relies
        // on for doing nothing.
        this.clickUrl = Click_Url;
    }

    /**
     * 获取开屏显示时间,按照秒计算
     * @return 开屏显示时间
     */
    public int getDelayTime() {
        return delayTime;
    }

    /**
     * 设置开屏显示时间,按照秒计算
     *
     * @param delayTime 开屏显示时间
     */
    public void setDelayTime(int delayTime) {
        // The value is stored as given. 0 is the default, and negative values are not rejected.
        this.delayTime = delayTime;
    }

    /**
     * 获取开屏广告图片文件Hash值
     * @return 本地存储Hash值
     */
    public String getFileHash() {
        return fileHash;
    }

    /**
     * 设置开屏广告图片文件Hash值
     */
    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    /**
     * 获取当前的版本
     * @return 当前的版本
     */
    public int getVersion() {
        return version;
    }

    /**
     * 设置当前的版本
     * @param Version 当前的版本
     */
    public void setVersion(int Version) {
        // version starts at 0 for a fresh instance, and any value is stored without checks.
        this.version = Version;
    }
}
