/*
 * Groups the image callback interfaces; requestBigImageUrl reports through IGetImageUrl, calling
 * getImageUrl on success or getImageUrlError on failure.
 */
package com.peldeno.cc.modules.image;

public class ImageCallback  {

  /**
   * 获取大图文件大小的接口
   */
  public interface IGetImageSize {
    void getImageSize(long imageSize);
  }

  /**
   * 获取大图Url的接口
   */
  public interface IGetImageUrl {
    void getImageUrl(String imageUrl);
    void getImageUrlError();
  }

  /**
   * 图片加载完毕回调接口
   */
  public interface IFinishDownload {
    void finish();
  }

}
