/*
 * Mutable holder for one notice picture: an id, a name, a sort value, a URL and a file suffix.
 */
package com.peldeno.cc.data.bean;

/**
 * description: 公告图片<br>
 */
public class NoticePicture {

  /**
   * Each field starts at 0 or an empty string, so a fresh instance never returns null. The setters
   * do accept null, though, and pass it straight through to the getters.
   */
  private long pictureId=0;
  private String pictureName="";
  private long pictureSort=0;
  private String pictureUrl="";
  private String suffix="";

  public long getPictureId() {
    return pictureId;
  }

  public void setPictureId(long pictureId) {
    this.pictureId = pictureId;
  }

  public String getPictureName() {
    return pictureName;
  }

  public void setPictureName(String pictureName) {
    this.pictureName = pictureName;
  }

  public long getPictureSort() {
    return pictureSort;
  }

  public void setPictureSort(long pictureSort) {
    this.pictureSort = pictureSort;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }

  public void setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }
}
