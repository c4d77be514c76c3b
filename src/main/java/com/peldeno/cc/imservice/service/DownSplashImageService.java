/*
 * Runs as an IntentService that asks the server for the current splash advertisement and, when its
 * hash differs from the one stored in MMKV, downloads the image. It writes the image under the
 * base image path named by that hash, deletes the previous image file, and then stores the new
 * hash, click URL and delay time. onHandleIntent starts requestSplashAd, whose success callback
 * calls saveSplashImageFile. The stored "splash_image_hash" links one run to the next: it is read
 * before deciding to download and rewritten only at the end of a successful save.
 */
package com.peldeno.cc.imservice.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.peldeno.cc.common.http.HttpCustomObserver;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.SplashAdBean;
import com.peldeno.common.config.SysConfigMmkv;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * @describe 下载启动页的广告图片 ,
 * @Description: 1.通过接口获取是否有最新的广告图
 * 2.如果有则进行图片下载操作并把路径保存本地,删除本地的上一次广告图片
 * 3.如果没有则不进行下载操作
 */
public class DownSplashImageService extends IntentService {
    private static final String TAG = "DownSplashImageService";

    public DownSplashImageService() {
        super("DownSplashImageService");
    }

    public DownSplashImageService(String name) {
        super(name);
    }

    /**
     * The try only covers building and subscribing to the request; the network calls finish
     * asynchronously on RxJava schedulers, so errors raised later in their callbacks are not
     * caught here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            requestSplashAd();
        } catch (Exception e) {
            Logger.e(TAG, "请求是否有新广告图并保存到本地错误---" + e.toString());
            e.printStackTrace();
        }
    }

    private void requestSplashAd() {
        RetrofitManager.builder(4)
                .apiService
                .getSplashAd("get_advertise", "YOUR_SPLASH_APP_SECRET", 3)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new HttpCustomObserver<SplashAdBean>() {
                    @Override
                    public void onSuccess(SplashAdBean splashAdBean) {
                        List<SplashAdBean.ResultBean> result = splashAdBean.getResult();
                        // Only the first entry of the result list is used; an empty list means
                        // there is no advertisement, and nothing is downloaded or deleted.
                        if (!result.isEmpty()) {
                            SplashAdBean.ResultBean resultBean = result.get(0);
                            //1.远程图片的MD5值
                            String fileHash = resultBean.getFile_Hash();
                            String clickUrl = resultBean.getClick_Url();
                            String fileUrl = resultBean.getFile_Url();
                            // Both the remote hash and the file URL are required, while the click
                            // URL may be empty and is stored as it is.
                            if (!TextUtils.isEmpty(fileHash) && !TextUtils.isEmpty(fileUrl)) {
                                //2.本地保存的图片的MD5值
                                String localFileHash = SysConfigMmkv.instance().getStringConfig("splash_image_hash");
                                //比较
                                if (fileHash.equals(localFileHash)) {
                                    //不需要下载
                                } else {
                                    //下载保存
                                    saveSplashImageFile(fileHash, fileUrl, clickUrl, resultBean.getDelay_time(), localFileHash);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * @param fileHash      远程图片MD5值，为图片名称
     * @param fileUrl       远程图片下载地址
     * @param clickUrl      图片跳转的地址
     * @param delayTime     显示时间
     * @param oldFileHash   旧的图片名称
     */
    private void saveSplashImageFile(final String fileHash, String fileUrl, final String clickUrl,
                                     final int delayTime, final String oldFileHash) {
        // The download result is observed on the main thread, so reading the body, decoding,
        // saving and deleting all run there.
        RetrofitManager.builder(0)
                .apiService
                .dynamicUrl(fileUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        //数据请求成功
                        Bitmap bitmap = null;
                        try {
                            // The whole response body is read into memory before decoding, and
                            // BitmapFactory returns null for bytes it cannot decode.
                            byte[] bytes = responseBody.bytes();
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            //3.保存到本地
                            FileUtil.saveImage(bitmap, Configs.PATH_BASE_IMAGE, fileHash);
                            //4.删除旧文件
                            String oldFilePath = Configs.PATH_BASE_IMAGE + File.separator + oldFileHash + ".png";
                            File file = new File(oldFilePath);
                            FileUtil.delete(file);

                            //5.更新本地MMKV信息
                            SysConfigMmkv.instance().setStringConfig("splash_image_hash", fileHash);
                            SysConfigMmkv.instance().setStringConfig("splash_image_click", clickUrl);
                            SysConfigMmkv.instance().setIntConfig("splash_image_time", delayTime);

                        } catch (IOException e) {
                            Logger.e("启动页广告图片保存失败");
                            e.printStackTrace();
                        }

                        // The bitmap is recycled after saving to free its pixel memory, and this
                        // also runs when an IOException was caught earlier.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Download errors are only passed on to the base observer; no stored state
                        // changes.
                        super.onError(e);
                    }
                });
    }


}
